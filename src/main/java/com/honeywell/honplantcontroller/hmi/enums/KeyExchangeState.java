/*
 * A plain Java enum in which each constant overrides two methods to give its own transitions for a
 * key-exchange sequence. On success nextState() moves one step down the chain from CertExchange
 * through Exchange_Cipher_Shared_Key to Success, and Success then stays put. On failure Start_ECDH
 * and Derive_Shared_Key go back to CertExchange, Success goes back to Idle_State, and the other
 * steps stay where they are.
 */
package com.honeywell.honplantcontroller.hmi.enums;

public enum KeyExchangeState
{
	
	/**
	 * Both paths from Idle_State lead to CertExchange, so even a failure here moves the sequence
	 * on to certificate exchange.
	 */
	Idle_State
	{
		@Override
		public KeyExchangeState nextState()
		{
			return CertExchange;
		}

		@Override
		public KeyExchangeState fail()
		{
			return CertExchange;
		}		 
		 
	},
	CertExchange
	{
		@Override
		public KeyExchangeState nextState()
		{
			return Start_ECDH;
		}

		@Override
		public KeyExchangeState fail()
		{
			return this;
		}		 
		 
	},
	Start_ECDH
	{
		@Override
		public KeyExchangeState nextState()
		{
			return Verify_MstSecret;
		}

		@Override
		public KeyExchangeState fail()
		{
			return CertExchange;
		}		 
		 
	},
	Verify_MstSecret
	{
		@Override
		public KeyExchangeState nextState()
		{
			return Change_Cipher_MstSecret;
		}

		@Override
		public KeyExchangeState fail()
		{
			return this;
		}		 
		 
	},

	Change_Cipher_MstSecret
	{
		@Override
		public KeyExchangeState nextState()
		{
			return Derive_Shared_Key;
		}

		@Override
		public KeyExchangeState fail()
		{
			return this;
		}		 
		 
	},
	Derive_Shared_Key
	{
		@Override
		public KeyExchangeState nextState()
		{
			return Verify_Shared_Key;
		}

		@Override
		public KeyExchangeState fail()
		{
			return CertExchange;
		}		 
		 
	},
	Verify_Shared_Key
	{
		@Override
		public KeyExchangeState nextState()
		{
			return Exchange_Cipher_Shared_Key;
		}

		@Override
		public KeyExchangeState fail()
		{
			return this;
		}		 
		 
	},
	Exchange_Cipher_Shared_Key
	{
		@Override
		public KeyExchangeState nextState()
		{
			return Success;
		}

		@Override
		public KeyExchangeState fail()
		{
			return this;
		}		 
		 
	},
	/**
	 * Success is terminal while things go well; only a failure returns the sequence to Idle_State.
	 */
	Success
	{
		@Override
		public KeyExchangeState nextState()
		{
			return this;
		}

		@Override
		public KeyExchangeState fail()
		{
			return Idle_State;
		}		 
		 
	};
	/**
	 * These are the default transitions: go back to Idle_State on advance, and stay put on
	 * failure. Any constant without its own override would use them.
	 */
	public KeyExchangeState nextState(){return Idle_State;}
	 
	public KeyExchangeState fail(){return this;}

 }
