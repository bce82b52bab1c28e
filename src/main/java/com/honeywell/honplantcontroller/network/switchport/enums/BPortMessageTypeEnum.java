/*
 * Defines a Niagara frozen enum for the kind of a port message: request, response or notify at
 * ordinals 1, 2 and 3, with none at 0. The members are singletons, and make returns one of them
 * from the shared range. The default is request.
 */
package com.honeywell.honplantcontroller.network.switchport.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *   This class represents the details of switch message type
 *   
 */
@NiagaraType
@NiagaraEnum (range = {
  @Range(ordinal = 1 , value="request"),
  @Range(ordinal= 2 , value="response"),
  @Range(ordinal = 3 , value="notify")
},defaultValue="request"
)
@SuppressWarnings("PMD.UselessParentheses")
public final class BPortMessageTypeEnum 
extends BFrozenEnum
{



  // Codes equal the annotation ordinals, so RESPONSE, which is 2, is the ordinal of response.
  public static final int REQUEST    = 1;
  public static final int RESPONSE   = 2;
  public static final int NOTIFY     = 3;

  public static final BPortMessageTypeEnum request               = new BPortMessageTypeEnum(REQUEST);

  public static final BPortMessageTypeEnum response              = new BPortMessageTypeEnum(RESPONSE);

  public static final BPortMessageTypeEnum notify                  = new BPortMessageTypeEnum(NOTIFY);

  public static BPortMessageTypeEnum make(final int ordinal)
  {
    // Looks the member up by ordinal in the range obtained from request; 0 is not a listed
    // ordinal.
    return(BPortMessageTypeEnum)request.getRange().get(ordinal, false);
  }

  public static BPortMessageTypeEnum make(final String tag)
  {
    return(BPortMessageTypeEnum)request.getRange().get(tag);
  }

  private BPortMessageTypeEnum(final int ordinal)
  {
    super(ordinal);
  }
  // Follows the instances so request is already built when this is assigned.
  public final static BPortMessageTypeEnum  DEFAULT = request;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public final static Type TYPE = Sys.loadType(BPortMessageTypeEnum.class);  



}
