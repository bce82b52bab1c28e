/*
 * A workbench tool that opens the IO-creation configuration dialog, with static helpers that read
 * and write a BIOCreationConfig as a value document at a fixed path. loadConfig returns a default
 * config when the file is absent or cannot be decoded; saveConfig replaces the file and reports
 * success as a boolean.
 */
package com.honeywell.iocreation.ui;

import com.honeywell.iocreation.config.BIOCreationConfig;
import com.honeywell.iocreation.util.ModuleLog;

import java.io.File;

import javax.baja.file.BFileSystem;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbTool;

public class BIOCreationConfigurationTool extends BWbTool
{
	public Type getType()
	{
		return TYPE;
	}
	
	public static final Type TYPE = Sys.loadType(BIOCreationConfigurationTool.class);
	
	@Override
	public CommandArtifact invoke(BWbShell shell) throws Exception
	{
		BIOCreationConfigDialog dlg = new BIOCreationConfigDialog(shell);
		dlg.show();
		
		return null;
	}
	
	public static BIOCreationConfig loadConfig()
	{
		BIOCreationConfig config = new BIOCreationConfig();
		
		try
		{
			File configFile = BFileSystem.INSTANCE.pathToLocalFile(BIOCreationConfig._pathConfigFile);
			if (configFile.exists())
			{
				try (ValueDocDecoder decoder = new ValueDocDecoder(configFile))
				{
					// If the document holds another type, the cast throws, and the catch leaves
					// the default config in place.
					config = (BIOCreationConfig)decoder.decodeDocument();
				}
			}
		}
		catch(Exception e)
		{
			ModuleLog.error("Error loading IO-Configuration! " + e.getMessage());
		}
		
		return config;
	}
	
	public static boolean saveConfig(BIOCreationConfig config)
	{
		try
		{
			File ioCreationDir = BFileSystem.INSTANCE.pathToLocalFile(BIOCreationConfig._pathIoCreationDir);
			if (!ioCreationDir.exists())
			{
				// Only the last path level is created; if it is missing, createNewFile below
				// throws and the method returns false.
				ioCreationDir.mkdir();
			}
			
			File configFile = BFileSystem.INSTANCE.pathToLocalFile(BIOCreationConfig._pathConfigFile);
			if (configFile.exists())
			{
				// The old file is removed first because createNewFile returns false for a file
				// that already exists.
				if (!configFile.delete())
				{
					throw new Exception("Error deleting file!");
				}
			}
			
			if (!configFile.createNewFile())
			{
				throw new Exception("Error creating file!");
			}
			
			try (ValueDocEncoder encoder = new ValueDocEncoder(configFile))
			{
				encoder.encodeDocument(config);
				encoder.flush();
			}
			
			return true;
		}
		catch(Exception e)
		{
			ModuleLog.error("Error saving IO-Configuration! " + e.getMessage());
			return false;
		}
	}
}
