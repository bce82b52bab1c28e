/*
 * Describes each kind of Panelbus IO point that the point manager can offer, and builds new points
 * from that description. The static factories choose a point type, a proxy extension type and a
 * preset config from the requested kind and from the ordinal of the point type, picking snap-on IO
 * variants for some ordinals; make(BComponent) reads the same values from an existing point
 * instead. newInstance creates the point and extension, installs a copy of the config, applies
 * default facets, and then calls one per-kind helper that adds the hidden flag to config slots
 * that kind does not use. Models without a display get more slots hidden.
 */
package com.honeywell.panelbus.ui.manager;

import com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig;
import com.honeywell.panelbus.config.BPBSnaponIODigitalInputConfig;
import com.honeywell.panelbus.config.BPBSnaponIOOutputConfig;
import com.honeywell.panelbus.config.BPanelbusAnalogInputConfig;
import com.honeywell.panelbus.config.BPanelbusDigitalInputConfig;
import com.honeywell.panelbus.config.BPanelbusNullPointConfig;
import com.honeywell.panelbus.config.BPanelbusOutputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.point.BPBSnaponIOAnalogInputProxyExt;
import com.honeywell.panelbus.point.BPBSnaponIOBinaryInputProxyExt;
import com.honeywell.panelbus.point.BPBSnaponIOBinaryOutputProxyExt;
import com.honeywell.panelbus.point.BPBSnaponIOCounterInputProxyExt;
import com.honeywell.panelbus.point.BPBSnaponIOCurrentOutputProxyExt;
import com.honeywell.panelbus.point.BPBSnaponIOModulatingOutputProxyExt;
import com.honeywell.panelbus.point.BPBSnaponIOVoltageOutputProxyExt;
import com.honeywell.panelbus.point.BPanelbusAnalogInputProxyExt;
import com.honeywell.panelbus.point.BPanelbusBinaryInputProxyExt;
import com.honeywell.panelbus.point.BPanelbusBinaryOutputProxyExt;
import com.honeywell.panelbus.point.BPanelbusBooleanPoint;
import com.honeywell.panelbus.point.BPanelbusBooleanWritable;
import com.honeywell.panelbus.point.BPanelbusCounterInputProxyExt;
import com.honeywell.panelbus.point.BPanelbusModulatingOutputProxyExt;
import com.honeywell.panelbus.point.BPanelbusNumericPoint;
import com.honeywell.panelbus.point.BPanelbusNumericWritable;
import com.honeywell.panelbus.point.BPanelbusPointInfo;
import com.honeywell.panelbus.point.BPanelbusProxyExt;
import com.honeywell.panelbus.point.BPanelbusVoltageOutputProxyExt;
import com.honeywell.panelbus.point.BSnaponIOPanelbusBooleanPoint;
import com.honeywell.panelbus.point.BSnaponIOPanelbusBooleanWritable;
import com.honeywell.panelbus.point.BSnaponIOPanelbusNumericPoint;
import com.honeywell.panelbus.point.BSnaponIOPanelbusNumericWritable;
import com.honeywell.panelbus.ui.BPanelbusPointManager;
import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.gx.BImage;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrTypeInfo;

import java.util.Objects;

/**
 * PanelbusMgrTypeInfo derives {@link MgrTypeInfo} for each IO point.
 *
 */
public class PanelbusMgrTypeInfo extends MgrTypeInfo
{
   /**
    * Constructor for PanelbusMgrTypeInfo.
    *
    * @param deviceModel  model of the device to which this point is added
    * @param ioType  IO Type of panelbus point.
    * @param txt Proxy extension type of this point
    * @param typ Proxy type of this point
    * @param cfg Panelbus point config for this point.
    * @param name Display name for this point
    *
    */
   private PanelbusMgrTypeInfo(BPanelbusDeviceModel deviceModel,BPanelbusPointType ioType, TypeInfo txt, 
      TypeInfo typ, BPanelbusPointConfig cfg,String name)
   {
      // All factory methods pass through here, so deviceModel and ioType are set only on this
      // path; make(BComponent) leaves them null.
      this.deviceModel=deviceModel;
      this.extType = txt;
      this.pntType = typ;
      this.ioType = ioType;
      
      // The name argument is a lexicon key, such as "type.PanelbusAnalogInputProxyExtPoint". It is
      // resolved once against the point manager's lexicon and the resolved text is stored.
      this.displayName = lex.getText(name);
      this.config = cfg;
      // Factory-built types always start with the default conversion. Only make(BComponent) copies
      // a conversion from an existing extension.
      this.converter =BDefaultProxyConversion.DEFAULT;
      // A null config is replaced by a null-point config, so getConfig, equals and the newCopy
      // call in newInstance always have an object to work on.
      if(null==this.config){
         this.config=new BPanelbusNullPointConfig();
      }
   }

   /**
    * Constructor for PanelbusMgrTypeInfo.
    *
    * @param comp reference of the point
    *
    */
   private PanelbusMgrTypeInfo(BComponent comp)
   {
      // Both casts throw ClassCastException unless comp is a control point whose proxy extension
      // is a Panelbus one.
      BControlPoint p = (BControlPoint)comp;
      BPanelbusProxyExt ext = (BPanelbusProxyExt)p.getProxyExt();

      this.pntType = p.getType().getTypeInfo();
      this.extType = ext.getType().getTypeInfo();
      // The conversion and config are taken by reference from the live extension, not copied here;
      // newInstance copies the config when a point is built from this type.
      this.converter = ext.getConversion();
      this.config = ext.getConfig();

      // The display key is derived from the extension type name. For example, a non-writable point
      // with a PanelbusAnalogInputProxyExt gives "type.PanelbusAnalogInputProxyExtPoint", which is
      // the same key makeAnalogInputType uses, so both paths show the same text.
      if(pntType.is(BIWritablePoint.TYPE))
         this.displayName = lex.getText("type." + extType.getTypeName() + "Writable");
      else
         this.displayName = lex.getText("type." + extType.getTypeName() + "Point");
   }

   /**
    * Factory method to construct a PanelbusMgrTypeInfo.
    *
    * @param comp Component
    * @return PanelbusMgrTypeInfo for the component.
    *
    */
   public static PanelbusMgrTypeInfo make(BComponent comp)
   {
      // The resulting type has null deviceModel and ioType, because only the other constructor
      // sets them.
      return new PanelbusMgrTypeInfo(comp);
   }

   /**
    * Factory method to construct a AnalogMix type PanelbusMgrTypeInfo.
    *
    * @return PanelbusMgrTypeInfo for the component.
    *
    */
   public static PanelbusMgrTypeInfo makeAnalogMixType(BPanelbusDeviceModel model,BPanelbusPointType pointType)
   {
      // Always the plain analog input extension and numeric point, with no ordinal check; only the
      // config's type list (makeAnalogMixTypes) differs from the plain analog input type.
      return new PanelbusMgrTypeInfo(model,pointType,BPanelbusAnalogInputProxyExt.TYPE.getTypeInfo(),BPanelbusNumericPoint.TYPE.getTypeInfo(),new BPanelbusAnalogInputConfig(BPanelbusAnalogInputConfig.makeAnalogMixTypes()),"type.PanelbusAnalogInputProxyExtPoint");
   }
   
   /**
    * Factory method to construct a AnalogInput type PanelbusMgrTypeInfo.
    *
    * @return PanelbusMgrTypeInfo for the component.
    *
    */
   public static PanelbusMgrTypeInfo makeAnalogInputType(BPanelbusDeviceModel model,BPanelbusPointType pointType)
   {
      // Ordinals 8 and 13 select the snap-on IO analog extension, point and config. Every other
      // ordinal falls through to the plain Panelbus analog input.
      if(pointType.getOrdinal()==8||pointType.getOrdinal()==13){
         return new PanelbusMgrTypeInfo(model,pointType,BPBSnaponIOAnalogInputProxyExt.TYPE.getTypeInfo(),BSnaponIOPanelbusNumericPoint.TYPE.getTypeInfo(),new BPBSnaponIOAnalogInputConfig(BPBSnaponIOAnalogInputConfig.makeAnalogTypes()),"type.PanelbusAnalogInputProxyExtPoint");
      }
      return new PanelbusMgrTypeInfo(model,pointType,BPanelbusAnalogInputProxyExt.TYPE.getTypeInfo(),BPanelbusNumericPoint.TYPE.getTypeInfo(),new BPanelbusAnalogInputConfig(BPanelbusAnalogInputConfig.makeAnalogTypes()),"type.PanelbusAnalogInputProxyExtPoint");
   }

   /**
    * Factory method to construct a AnalogInput as digtal type PanelbusMgrTypeInfo.
    *
    * @return PanelbusMgrTypeInfo for the component.
    *
    */
   public static PanelbusMgrTypeInfo makeAnalogDigitalType(BPanelbusDeviceModel model,BPanelbusPointType pointType)
   {
      // Pairs a binary input extension and boolean point with an analog input config that holds
      // boolean types. newDigitalInputInstance detects this config and hides the analog-only
      // slots.
      return new PanelbusMgrTypeInfo(model,pointType,BPanelbusBinaryInputProxyExt.TYPE.getTypeInfo(),BPanelbusBooleanPoint.TYPE.getTypeInfo(),new BPanelbusAnalogInputConfig(BPanelbusAnalogInputConfig.makeBooleanTypes()),"type.PanelbusBinaryInputProxyExtPoint");
   }

   /**
    * Factory method to construct a DigitalInput type PanelbusMgrTypeInfo.
    *
    * @return PanelbusMgrTypeInfo for the component.
    *
    */
   public static PanelbusMgrTypeInfo makeDigitalType(BPanelbusDeviceModel model,BPanelbusPointType pointType)
   {
      // Ordinals 7, 8 and 13 select the snap-on binary input with a snap-on digital config; any
      // other ordinal gets the plain binary input.
      if(pointType.getOrdinal()==7
         ||pointType.getOrdinal()==8
         ||pointType.getOrdinal()==13){
         return new PanelbusMgrTypeInfo(model,pointType,BPBSnaponIOBinaryInputProxyExt.TYPE.getTypeInfo(),BSnaponIOPanelbusBooleanPoint.TYPE.getTypeInfo(),new BPBSnaponIODigitalInputConfig(BPBSnaponIODigitalInputConfig.makeBooleanTypes()),"type.PanelbusBinaryInputProxyExtPoint");
      }
      
      return new PanelbusMgrTypeInfo(model,pointType,BPanelbusBinaryInputProxyExt.TYPE.getTypeInfo(),BPanelbusBooleanPoint.TYPE.getTypeInfo(),new BPanelbusDigitalInputConfig(BPanelbusDigitalInputConfig.makeBooleanTypes()),"type.PanelbusBinaryInputProxyExtPoint");
   }

   /**
    * Factory method to construct a DigitalCounterInput type PanelbusMgrTypeInfo.
    *
    * @return PanelbusMgrTypeInfo for the component.
    *
    */
   public static PanelbusMgrTypeInfo makeDigitalCounterType(BPanelbusDeviceModel model,BPanelbusPointType pointType)
   {
      // Uses the same three ordinals as makeDigitalType (8, 13, 7), but builds counter extensions
      // on numeric points with the counter variant of the digital input config.
      if(pointType.getOrdinal()==8
         ||pointType.getOrdinal()==13
         ||pointType.getOrdinal()==7){

         return new PanelbusMgrTypeInfo(model,pointType,BPBSnaponIOCounterInputProxyExt.TYPE.getTypeInfo(),BSnaponIOPanelbusNumericPoint.TYPE.getTypeInfo(),new BPBSnaponIODigitalInputConfig(BPBSnaponIODigitalInputConfig.makeCounterTypes()),"type.PanelbusCounterInputProxyExtPoint");
      }
      return new PanelbusMgrTypeInfo(model,pointType,BPanelbusCounterInputProxyExt.TYPE.getTypeInfo(),BPanelbusNumericPoint.TYPE.getTypeInfo(),new BPanelbusDigitalInputConfig(BPanelbusDigitalInputConfig.makeCounterTypes()),"type.PanelbusCounterInputProxyExtPoint");
   }

   /**
    * Factory method to construct a Modulating type PanelbusMgrTypeInfo.
    *
    * @return PanelbusMgrTypeInfo for the component.
    *
    */
   public static PanelbusMgrTypeInfo makeModulatingType(BPanelbusDeviceModel model,BPanelbusPointType pointType)
   {
      // There are three outcomes. Ordinal 8 gives a snap-on extension with the modulating type
      // list and false. Ordinal 6 gives a snap-on extension with the floating types and true. Any
      // other ordinal gives the plain extension with false. The boolean is passed to the config
      // constructor unchanged.
      if(pointType.getOrdinal()==8){
         return new PanelbusMgrTypeInfo(model,pointType,BPBSnaponIOModulatingOutputProxyExt.TYPE.getTypeInfo(),BSnaponIOPanelbusNumericWritable.TYPE.getTypeInfo(),new BPBSnaponIOOutputConfig(BPanelbusOutputConfig.makeModulatingTypes(),false),"type.PanelbusModulatingOutputProxyExtWritable");
      }else if(pointType.getOrdinal()==6){
         return new PanelbusMgrTypeInfo(model,pointType,BPBSnaponIOModulatingOutputProxyExt.TYPE.getTypeInfo(),BSnaponIOPanelbusNumericWritable.TYPE.getTypeInfo(),new BPBSnaponIOOutputConfig(BPBSnaponIOOutputConfig.makeFloatingDOTypes(),true),"type.PanelbusModulatingOutputProxyExtWritable");
      }
      return new PanelbusMgrTypeInfo(model,pointType,BPanelbusModulatingOutputProxyExt.TYPE.getTypeInfo(),BPanelbusNumericWritable.TYPE.getTypeInfo(),new BPanelbusOutputConfig(BPanelbusOutputConfig.makeModulatingTypes(),false),"type.PanelbusModulatingOutputProxyExtWritable");
   }

   /**
    * Factory method to construct a VoltageOuput type PanelbusMgrTypeInfo.
    *
    * @return PanelbusMgrTypeInfo for the component.
    *
    */
   public static PanelbusMgrTypeInfo makeVoltageOutputType(BPanelbusDeviceModel model,BPanelbusPointType pointType)
   {
      // Only ordinal 8 selects the snap-on voltage output; other ordinals get the plain voltage
      // output with the plain voltage type list.
      if(pointType.getOrdinal()==8){
         return new PanelbusMgrTypeInfo(model,pointType,BPBSnaponIOVoltageOutputProxyExt.TYPE.getTypeInfo(),BSnaponIOPanelbusNumericWritable.TYPE.getTypeInfo(),new BPBSnaponIOOutputConfig(BPBSnaponIOOutputConfig.makeVoltageTypes(),false),"type.PanelbusVoltageOutputProxyExtWritable");
      }
      return new PanelbusMgrTypeInfo(model,pointType,BPanelbusVoltageOutputProxyExt.TYPE.getTypeInfo(),BPanelbusNumericWritable.TYPE.getTypeInfo(),new BPanelbusOutputConfig(BPanelbusOutputConfig.makeVoltageTypes(),false),"type.PanelbusVoltageOutputProxyExtWritable");
   }

   /**
    * Factory method to construct a CurrentOuput type PanelbusMgrTypeInfo.
    *
    * @return PanelbusMgrTypeInfo for the component.
    *
    */
   public static PanelbusMgrTypeInfo makeCurrentOutputType(BPanelbusDeviceModel model,BPanelbusPointType pointType)
   {
      // Always builds the snap-on current output, whatever the ordinal. It is the only factory
      // with no plain Panelbus variant.
      return new PanelbusMgrTypeInfo(model,pointType,BPBSnaponIOCurrentOutputProxyExt.TYPE.getTypeInfo(),BSnaponIOPanelbusNumericWritable.TYPE.getTypeInfo(),new BPBSnaponIOOutputConfig(BPBSnaponIOOutputConfig.makeCurrentTypes(),false),"type.PanelbusCurrentOutputProxyExtWritable");
   }
   /**
    * Factory method to construct a Universal Digital type PanelbusMgrTypeInfo.
    *
    * @return PanelbusMgrTypeInfo for the component.
    *
    */
   public static PanelbusMgrTypeInfo makeUniversalDigitalOutputType(BPanelbusDeviceModel model,BPanelbusPointType pointType)
   {
      // Always the plain binary output with the config flag false; unlike makeDigitalOutputType,
      // it has no ordinal check.
      return new PanelbusMgrTypeInfo(model,pointType,BPanelbusBinaryOutputProxyExt.TYPE.getTypeInfo(),BPanelbusBooleanWritable.TYPE.getTypeInfo(),new BPanelbusOutputConfig(BPanelbusOutputConfig.makeBooleanTypes(),false),"type.PanelbusBinaryOutputProxyExtWritable");
   }

   /**
    * Factory method to construct a Digital type PanelbusMgrTypeInfo.
    *
    * @return PanelbusMgrTypeInfo for the component.
    *
    */
   public static PanelbusMgrTypeInfo makeDigitalOutputType(BPanelbusDeviceModel model,BPanelbusPointType pointType)
   {
      // Ordinals 6 and 8 give the snap-on binary output with true. Ordinal 4 gives the plain
      // binary output, also with true. Any other ordinal gives the plain binary output with false.
      if(pointType.getOrdinal()==6
         ||pointType.getOrdinal()==8){
         return new PanelbusMgrTypeInfo(model,pointType,BPBSnaponIOBinaryOutputProxyExt.TYPE.getTypeInfo(),BSnaponIOPanelbusBooleanWritable.TYPE.getTypeInfo(),new BPBSnaponIOOutputConfig(BPanelbusOutputConfig.makeBooleanTypes(),true),"type.PanelbusBinaryOutputProxyExtWritable");
      }else if(pointType.getOrdinal()==4){
         return new PanelbusMgrTypeInfo(model,pointType,BPanelbusBinaryOutputProxyExt.TYPE.getTypeInfo(),BPanelbusBooleanWritable.TYPE.getTypeInfo(),new BPanelbusOutputConfig(BPanelbusOutputConfig.makeBooleanTypes(),true),"type.PanelbusBinaryOutputProxyExtWritable");
      }
      
      return new PanelbusMgrTypeInfo(model,pointType,BPanelbusBinaryOutputProxyExt.TYPE.getTypeInfo(),BPanelbusBooleanWritable.TYPE.getTypeInfo(),new BPanelbusOutputConfig(BPanelbusOutputConfig.makeBooleanTypes(),false),"type.PanelbusBinaryOutputProxyExtWritable");
      
   }

   /**
    * Returns the text resolved in the constructor; the lexicon is not consulted again.
    */
   @Override
   public String getDisplayName() { return displayName; }

   /**
    * Method to get Point {@link TypeInfo}.
    *
    * @return TypeInfo of point model.
    */
   public TypeInfo getPointTypeInfo() { return pntType; }

   /**
    * Method to get Extension {@link TypeInfo}.
    *
    * @return TypeInfo of point extension.
    */
   public TypeInfo getExtTypeInfo() { return extType; }

   /**
    * Getter for point config
    *
    * @return PanelbusPointConfig
    */
   public BPanelbusPointConfig getConfig() { return config; }

   /**
    * Getter for converter
    *
    * @return BProxyConversion
    */
   public BProxyConversion getConverter() { return converter; }

   /**
    * This method returns an icon for this type.
    *
    * @return the icon.
    */
   public BImage getIcon() { return BImage.make(pntType.getInstance().getIcon()); }

   /**
    * New instance of the Panelbus point
    *
    * @return new Panelbus Point
    */
   public BComponent newInstance()
   {
      // The point and the extension come from the stored type infos; the casts assume the point
      // type is a control point and the extension type is a Panelbus proxy extension.
      BControlPoint p = (BControlPoint)pntType.getInstance();
      BPanelbusProxyExt ext = (BPanelbusProxyExt)extType.getInstance();
      
      // Writable points start with a fallback of false or 0.0; non-writable points are left as
      // created.
      if(p instanceof BBooleanWritable)
         ((BBooleanWritable)p).set(BBoolean.FALSE);
      else if(p instanceof BNumericWritable)
         ((BNumericWritable)p).set(BDouble.make(0.0));

      // The extension gets a copy of the template config, not the template itself, so edits to one
      // new point's config do not reach this type's config or other points built from it.
      ext.setConfig((BPanelbusPointConfig)config.newCopy());
      // The config is read back from the extension, so every later flag change and facet lookup
      // works on the installed copy.
      BPanelbusPointConfig cfg=ext.getConfig();
      // Runs before makeDefaultFacets and before the per-kind helpers, so both see the config
      // after its dynamic properties are updated.
      cfg.updateDynamicProperties(true);

      ext.setConversion(converter);
      p.setProxyExt(ext);

      BFacets newFacets = cfg.makeDefaultFacets();
      // A null facets result leaves the point's own facets in place instead of overwriting them.
      if(!newFacets.isNull())
         p.setFacets(newFacets);

      //points of an xf830 get the mixedDevice address facet
      if(deviceModel.equals(BPanelbusDeviceModel.xf830)){
         // The facet is set on the address slot of the extension's point info, not on the point
         // itself.
         ext.getPointInfo().setFacets(BPanelbusPointInfo.address, BFacets.make("mixedDevice",true));
      }
      
      // The tests run in order and the first match wins. Voltage, binary output and current output
      // extensions all share one helper; an extension matching none of the tests gets no flag
      // changes.
      if(isAnalogInputProxyExt(ext)){
         newAnalogInputInstance(cfg);
      }else if(isDigitalInputProxyExt(ext)){
         newDigitalInputInstance(cfg);
      }else if(isCounterInputProxyExt(ext)){
         newCounterInputInstance(cfg);
      }else if(isVoltageOutputProxyExt( ext)||isDigitalOutputProxyExt(ext)||isCurrentOutputProxyExt(ext)){
         newVoltageCurrentOutputInstance(cfg,ext);
      }else if(isModulatingOutputProxyExt(ext)){
         newModulatingOutputInstance(cfg,ext);
      }

      return p;
   }

   /**
    * Each kind test accepts both the plain Panelbus class and its snap-on IO counterpart, where
    * one exists.
    */
   private boolean isAnalogInputProxyExt(BPanelbusProxyExt ext){
      return ext instanceof BPanelbusAnalogInputProxyExt
         ||ext instanceof BPBSnaponIOAnalogInputProxyExt;
   }

   private boolean isDigitalInputProxyExt(BPanelbusProxyExt ext){
      return ext instanceof BPanelbusBinaryInputProxyExt
         ||ext instanceof BPBSnaponIOBinaryInputProxyExt;
   }

   private boolean isCounterInputProxyExt(BPanelbusProxyExt ext){
      return ext instanceof BPanelbusCounterInputProxyExt
         ||ext instanceof BPBSnaponIOCounterInputProxyExt;
   }

   private boolean isVoltageOutputProxyExt(BPanelbusProxyExt ext){
      return ext instanceof BPanelbusVoltageOutputProxyExt
         ||ext instanceof BPBSnaponIOVoltageOutputProxyExt;
   }

   /**
    * Only a snap-on class is tested, matching makeCurrentOutputType, which only builds the snap-on
    * current output.
    */
   private boolean isCurrentOutputProxyExt(BPanelbusProxyExt ext){
      return ext instanceof BPBSnaponIOCurrentOutputProxyExt;
   }

   private boolean isDigitalOutputProxyExt(BPanelbusProxyExt ext){
      return ext instanceof BPanelbusBinaryOutputProxyExt
         ||ext instanceof BPBSnaponIOBinaryOutputProxyExt;
   }

   private boolean isModulatingOutputProxyExt(BPanelbusProxyExt ext){
      return ext instanceof BPanelbusModulatingOutputProxyExt
         ||ext instanceof BPBSnaponIOModulatingOutputProxyExt;
   }

    
   /**
    * For analog inputs the contact mode slot is always hidden; snap-on configs may hide more,
    * depending on the model.
    */
   private void newAnalogInputInstance(BPanelbusPointConfig cfg){
      // Every flag change in these helpers ORs the hidden flag into the slot's current flags, so bits
      // already set are kept and running a step twice changes nothing.
      cfg.setFlags(BPanelbusAnalogInputConfig.contactMode,cfg.getFlags(BPanelbusAnalogInputConfig.contactMode)|Flags.HIDDEN);
      if(cfg instanceof BPBSnaponIOAnalogInputConfig){
         BPBSnaponIOAnalogInputConfig afdCfg=(BPBSnaponIOAnalogInputConfig)cfg;
         // On models without a display, the display sensor, display unit and point name slots also
         // get the hidden flag. Models with a display keep those flags unchanged.
         if(!PanelbusToolkit.isDeviceWithDisplay(deviceModel)){
            afdCfg.setFlags(BPBSnaponIOAnalogInputConfig.displaySensorId,afdCfg.getFlags(BPBSnaponIOAnalogInputConfig.displaySensorId)|Flags.HIDDEN);
            afdCfg.setFlags(BPBSnaponIOAnalogInputConfig.displayUnitId,afdCfg.getFlags(BPBSnaponIOAnalogInputConfig.displayUnitId)|Flags.HIDDEN);
            afdCfg.setFlags(BPBSnaponIOAnalogInputConfig.pointName,afdCfg.getFlags(BPBSnaponIOAnalogInputConfig.pointName)|Flags.HIDDEN);
         }
      }
   }

   private void newDigitalInputInstance(BPanelbusPointConfig cfg){
      // A binary input can carry an analog input config, as built by makeAnalogDigitalType. The
      // analog-only slots then get the hidden flag, so this branch must be tested before the digital one.
      if(isAnalogInputConfig(cfg)){
         BPanelbusAnalogInputConfig aCfg=(BPanelbusAnalogInputConfig)cfg;
         aCfg.setFlags(BPanelbusAnalogInputConfig.sensorFail,aCfg.getFlags(BPanelbusAnalogInputConfig.sensorFail)|Flags.HIDDEN);
         // invalidValue is looked up by name and changed only when the config holds that property,
         // so configs without it skip the step.
         if(aCfg.get(INVALID_VALUE_PROPERTY_NAME)!=null){
            aCfg.setFlags(cfg.getSlot(INVALID_VALUE_PROPERTY_NAME),aCfg.getFlags(cfg.getSlot(INVALID_VALUE_PROPERTY_NAME))|4);
         }
         
         aCfg.setFlags(BPanelbusAnalogInputConfig.noiseFilter,aCfg.getFlags(BPanelbusAnalogInputConfig.noiseFilter)|Flags.HIDDEN);

         aCfg.setFlags(BPanelbusAnalogInputConfig.offset,aCfg.getFlags(BPanelbusAnalogInputConfig.offset)|Flags.HIDDEN);

         aCfg.setFlags(BPanelbusAnalogInputConfig.sendOnDelta,aCfg.getFlags(BPanelbusAnalogInputConfig.sendOnDelta)|Flags.HIDDEN);
         // A snap-on config always has its display unit and sensor slots hidden here, whatever the
         // model; the point name is hidden only when the model has no display.
         if(isSnapOnIoConfig(cfg)){
            BPBSnaponIOAnalogInputConfig afdCfg=(BPBSnaponIOAnalogInputConfig)cfg;
            afdCfg.setFlags(BPBSnaponIOAnalogInputConfig.displayUnitId,afdCfg.getFlags(BPBSnaponIOAnalogInputConfig.displayUnitId)|Flags.HIDDEN);
            afdCfg.setFlags(BPBSnaponIOAnalogInputConfig.displaySensorId,afdCfg.getFlags(BPBSnaponIOAnalogInputConfig.displaySensorId)|Flags.HIDDEN);

            if(!PanelbusToolkit.isDeviceWithDisplay(deviceModel)){
               afdCfg.setFlags(BPBSnaponIOAnalogInputConfig.pointName,afdCfg.getFlags(BPBSnaponIOAnalogInputConfig.pointName)|Flags.HIDDEN);
            }
         }
      }else{
         cfg.setFlags(BPanelbusDigitalInputConfig.sendOnDelta,cfg.getFlags(BPanelbusDigitalInputConfig.sendOnDelta)|Flags.HIDDEN);
         // isAnalogInputConfig has already ruled out the snap-on analog config, so a snap-on
         // config reaching this branch is the digital one, and the cast below relies on that.
         if(isSnapOnIoConfig(cfg)){
            BPBSnaponIODigitalInputConfig dCfg=(BPBSnaponIODigitalInputConfig)cfg;
            if(!PanelbusToolkit.isDeviceWithDisplay(deviceModel)){
               dCfg.setFlags(BPBSnaponIODigitalInputConfig.pointName,dCfg.getFlags(BPBSnaponIODigitalInputConfig.pointName)|Flags.HIDDEN);
            }
         }
      }
   }

   private void newCounterInputInstance(BPanelbusPointConfig cfg){
      // Counter inputs use a digital input config; its contact mode slot is always hidden, and on
      // snap-on configs the LED behaviour slot is hidden as well.
      cfg.setFlags(BPanelbusDigitalInputConfig.contactMode,cfg.getFlags(BPanelbusDigitalInputConfig.contactMode)|Flags.HIDDEN);
      if(cfg instanceof BPBSnaponIODigitalInputConfig){
         cfg.setFlags(BPBSnaponIODigitalInputConfig.ledBehaviorSnapOn,cfg.getFlags(BPBSnaponIODigitalInputConfig.ledBehaviorSnapOn)|Flags.HIDDEN);
         if(!PanelbusToolkit.isDeviceWithDisplay(deviceModel)){
            cfg.setFlags(BPBSnaponIODigitalInputConfig.pointName,cfg.getFlags(BPBSnaponIODigitalInputConfig.pointName)|Flags.HIDDEN);
         }
      }
      
   }

   private void newVoltageCurrentOutputInstance(BPanelbusPointConfig cfg,BPanelbusProxyExt ext){
      // Every slot from endSwitches through minRunPercent is flagged on every voltage, current and
      // binary output config, snap-on or plain.
      cfg.setFlags(BPanelbusOutputConfig.endSwitches,cfg.getFlags(BPanelbusOutputConfig.endSwitches)|Flags.HIDDEN);

      cfg.setFlags(BPanelbusOutputConfig.powerUpSync,cfg.getFlags(BPanelbusOutputConfig.powerUpSync)|Flags.HIDDEN);
      cfg.setFlags(BPanelbusOutputConfig.sync24h,cfg.getFlags(BPanelbusOutputConfig.sync24h)|4);
      cfg.setFlags(BPanelbusOutputConfig.syncBreak,cfg.getFlags(BPanelbusOutputConfig.syncBreak)|Flags.HIDDEN);

      cfg.setFlags(BPanelbusOutputConfig.closeRepeat,cfg.getFlags(BPanelbusOutputConfig.closeRepeat)|Flags.HIDDEN);
      cfg.setFlags(BPanelbusOutputConfig.valveExcercising,cfg.getFlags(BPanelbusOutputConfig.valveExcercising)|Flags.HIDDEN);
      cfg.setFlags(BPanelbusOutputConfig.openRuntime,cfg.getFlags(BPanelbusOutputConfig.openRuntime)|Flags.HIDDEN);
      cfg.setFlags(BPanelbusOutputConfig.closeRuntime,cfg.getFlags(BPanelbusOutputConfig.closeRuntime)|Flags.HIDDEN);
      cfg.setFlags(BPanelbusOutputConfig.runtimeConfig,cfg.getFlags(BPanelbusOutputConfig.runtimeConfig)|Flags.HIDDEN);

      cfg.setFlags(BPanelbusOutputConfig.syncCharge,cfg.getFlags(BPanelbusOutputConfig.syncCharge)|Flags.HIDDEN);
      cfg.setFlags(BPanelbusOutputConfig.synclevelOpen,cfg.getFlags(BPanelbusOutputConfig.synclevelOpen)|Flags.HIDDEN);
      cfg.setFlags(BPanelbusOutputConfig.synclevelClose,cfg.getFlags(BPanelbusOutputConfig.synclevelClose)|Flags.HIDDEN);

      cfg.setFlags(BPanelbusOutputConfig.minStopTime,cfg.getFlags(BPanelbusOutputConfig.minStopTime)|Flags.HIDDEN);
      cfg.setFlags(BPanelbusOutputConfig.minRunPercent,cfg.getFlags(BPanelbusOutputConfig.minRunPercent)|Flags.HIDDEN);

      // The snap-on test looks at the extension class, not the config class. The snap-on
      // modulating output is left out here because newModulatingOutputInstance handles it.
      if((ext instanceof BPBSnaponIOVoltageOutputProxyExt
         ||ext instanceof BPBSnaponIOBinaryOutputProxyExt
         ||ext instanceof BPBSnaponIOCurrentOutputProxyExt)&&!PanelbusToolkit.isDeviceWithDisplay(deviceModel)){
         cfg.setFlags(BPBSnaponIOOutputConfig.pointName,cfg.getFlags(BPBSnaponIOOutputConfig.pointName)|Flags.HIDDEN);
      }

   }

   private void newModulatingOutputInstance(BPanelbusPointConfig cfg,BPanelbusProxyExt ext){
      // Modulating outputs hide only the direct/reverse slot, plus the point name for a snap-on
      // extension on a model without a display.
      cfg.setFlags(BPanelbusOutputConfig.directReverse,cfg.getFlags(BPanelbusOutputConfig.directReverse)|Flags.HIDDEN);

      if(ext instanceof BPBSnaponIOModulatingOutputProxyExt&&!PanelbusToolkit.isDeviceWithDisplay(deviceModel)){
         cfg.setFlags(BPBSnaponIOOutputConfig.pointName,cfg.getFlags(BPBSnaponIOOutputConfig.pointName)|Flags.HIDDEN);
      }
   }

   /**
    * Covers only the snap-on input configs. Snap-on output configs are detected through the
    * extension type in the output helpers.
    */
   private boolean isSnapOnIoConfig(BPanelbusPointConfig cfg){
      return cfg instanceof BPBSnaponIOAnalogInputConfig
         ||cfg instanceof BPBSnaponIODigitalInputConfig;
   }

   /**
    * Lets newDigitalInputInstance separate a binary point built on an analog config from one built
    * on a digital config.
    */
   private boolean isAnalogInputConfig(BPanelbusPointConfig cfg){
      return cfg instanceof BPanelbusAnalogInputConfig
          ||cfg instanceof BPBSnaponIOAnalogInputConfig;
   }

   private boolean isCounterInputConfig(BPanelbusPointConfig cfg){
      return cfg instanceof BPBSnaponIODigitalInputConfig;
   }

   /**
    * No component is matched against this type.
    *
    * @param comp Component to be matched on
    * @return match boolean
    */
   public boolean isMatchable(BComponent comp) { return false; }

   /**
    * Get hashCode
    *
    * @return hash code
    */
   @Override
   public int hashCode() { return super.hashCode(); }

   /**
    * Equality method, compares all fields
    *
    * @param o Object
    * @return equality
    */
   @Override
   public boolean equals(Object o)
   {
      // Any other object is unequal, including null and other MgrTypeInfo subclasses.
      if (this == o) return true;
      if (o instanceof PanelbusMgrTypeInfo)
      {
         PanelbusMgrTypeInfo that = (PanelbusMgrTypeInfo) o;
         // All seven fields must be equal. deviceModel and ioType may be null for types made from
         // a component, so they are compared null-safely.
         return Objects.equals(deviceModel, that.deviceModel)
            && this.config.equals(that.config)
            && this.converter.equals(that.converter)
            && this.displayName.equals(that.displayName)
            && Objects.equals(this.ioType, that.ioType)
            && this.pntType.equals(that.pntType)
            && this.extType.equals(that.extType);
      }
      else
      {
         return false;
      }
   }

   ////////////////////////////////////////////////////////////////
   // Fields
   ////////////////////////////////////////////////////////////////

   private TypeInfo extType;
   /**
    * Type of the control point that newInstance creates; it is also used for the icon and for the
    * writable test in the component constructor.
    */
   private TypeInfo pntType;
   /**
    * Kept only for equality; no other method here reads it.
    */
   private BPanelbusPointType ioType;
   private String displayName;
   /**
    * Conversion installed on every new extension; it is the same object each time and is not
    * copied.
    */
   private BProxyConversion converter;
   /**
    * Template config that newInstance copies for each new point; it is never null after
    * construction.
    */
   private BPanelbusPointConfig config;
   /**
    * Decides the xf830 address facet and whether the model has a display, which controls hiding
    * the point name and display slots.
    */
   private BPanelbusDeviceModel deviceModel;

   /**
    * Shared by all instances; every display-name key is resolved against the point manager's
    * lexicon.
    */
   private static Lexicon lex = Lexicon.make(BPanelbusPointManager.class);
   
   private final static boolean ANALOG_OUTPUT_TYPE= false;
   
   private final static boolean DIGITAL_OUTPUT_TYPE= false;
   
   /**
    * Looked up by name rather than as a typed slot constant, because not every analog input config
    * holds this property.
    */
   private final static String INVALID_VALUE_PROPERTY_NAME="invalidValue";
}
