/*
 * Registers an exporter for the analyzer view that writes a UTF-8 text file with a .txt extension.
 * It wraps the export stream in a PrintWriter and hands it to the view's writeExport, which writes
 * one block of "name: value" lines per captured frame.
 */
package com.honeywell.panelbus.ui;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.file.types.text.BTextFile;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BIWbViewExporter;

/**
 * BPanelbusAnalyzerViewExporter exports PanelbusAnalyzerView as text file.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "clPanelBus:PanelbusAnalyzerView" },
    requiredPermissions = { "r" }
  )
)
public final class BPanelbusAnalyzerViewExporter
  extends BExporter
  implements BIWbViewExporter
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPanelbusAnalyzerViewExporter.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public TypeInfo getFileType()
  {
    return BTextFile.TYPE.getTypeInfo();
  }

  public String getFileExtension()
  {
    return "txt";
  }

  public void export(ExportOp op)
    throws Exception
  {
    // The writer is flushed but never closed, so the stream stays open after the export.
    PrintWriter out =
      new PrintWriter(new OutputStreamWriter(op.getOutputStream(), StandardCharsets.UTF_8));

    // The cast relies on the agent registration above, which binds this exporter only to the
    // analyzer view.
    BPanelbusAnalyzerView view = (BPanelbusAnalyzerView)op.get();
    view.writeExport(out);

    out.flush();
  }

}
