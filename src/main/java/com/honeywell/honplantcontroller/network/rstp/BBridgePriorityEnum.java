/*
 * Defines a fixed Niagara enumeration of sixteen priority values spaced 4096 apart, from 0 up to
 * 61440, each tagged "p" followed by its decimal value. The @NiagaraEnum range declares the tags
 * and ordinals, the int constants repeat those ordinals for code that needs plain numbers, and one
 * frozen instance per ordinal is held in a static field. The two make methods resolve an ordinal
 * or a tag back to one of those shared instances through the range of p0, so callers obtain
 * existing values instead of constructing new ones.
 */
package com.honeywell.honplantcontroller.network.rstp;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Each ordinal equals the number in its tag, for example 0xC000 is 12 × 4096 = 49152, which is why
 * the default tag is p49152; adding a value means adding a range entry here, an int constant and
 * an instance, all with the same ordinal.
 */
@NiagaraType
@NiagaraEnum( range = { @Range( value = "p0",       ordinal = 0x0000),
    @Range( value = "p4096",  ordinal = 0x1000),
    @Range( value = "p8192",  ordinal = 0x2000),
    @Range( value = "p12288", ordinal = 0x3000),
    @Range( value = "p16384", ordinal = 0x4000),
    @Range( value = "p20480", ordinal = 0x5000),
    @Range( value = "p24576", ordinal = 0x6000),
    @Range( value = "p28672", ordinal = 0x7000),
    @Range( value = "p32768", ordinal = 0x8000),
    @Range( value = "p36864", ordinal = 0x9000),
    @Range( value = "p40960", ordinal = 0xA000),
    @Range( value = "p45056", ordinal = 0xB000),
    @Range( value = "p49152", ordinal = 0xC000),
    @Range( value = "p53248", ordinal = 0xD000),
    @Range( value = "p57344", ordinal = 0xE000),
    @Range( value = "p61440", ordinal = 0xF000)},
           defaultValue = "p49152")
public final class BBridgePriorityEnum
    extends BFrozenEnum
{
  // These constants mirror the annotation ordinals one for one, so P_61440 is 0xF000 = 15 × 4096 =
  // 61440; changing one here without the range above would leave the instance and its tag out of
  // step.
  public final static int P_0 = 0x0000;
  public final static int P_4096 = 0x1000;
  public final static int P_8192 = 0x2000;
  public final static int P_12288 = 0x3000;
  public final static int P_16384 = 0x4000;
  public final static int P_20480 = 0x5000;
  public final static int P_24576 = 0x6000;
  public final static int P_28672 = 0x7000;
  public final static int P_32768 = 0x8000;
  public final static int P_36864 = 0x9000;
  public final static int P_40960 = 0xA000;
  public final static int P_45056 = 0xB000;
  public final static int P_49152 = 0xC000;
  public final static int P_53248 = 0xD000;
  public final static int P_57344 = 0xE000;
  public final static int P_61440 = 0xF000;

  // Each instance is built once from its matching constant, and the field names repeat the range
  // tags, so p4096 carries ordinal 0x1000.
  public static final BBridgePriorityEnum p0 = new BBridgePriorityEnum(P_0);
  public static final BBridgePriorityEnum p4096 = new BBridgePriorityEnum(P_4096);
  public static final BBridgePriorityEnum p8192 = new BBridgePriorityEnum(P_8192);
  public static final BBridgePriorityEnum p12288 = new BBridgePriorityEnum(P_12288);
  public static final BBridgePriorityEnum p16384 = new BBridgePriorityEnum(P_16384);
  public static final BBridgePriorityEnum p20480 = new BBridgePriorityEnum(P_20480);
  public static final BBridgePriorityEnum p24576 = new BBridgePriorityEnum(P_24576);
  public static final BBridgePriorityEnum p28672 = new BBridgePriorityEnum(P_28672);
  public static final BBridgePriorityEnum p32768 = new BBridgePriorityEnum(P_32768);
  public static final BBridgePriorityEnum p36864 = new BBridgePriorityEnum(P_36864);
  public static final BBridgePriorityEnum p40960 = new BBridgePriorityEnum(P_40960);
  public static final BBridgePriorityEnum p45056 = new BBridgePriorityEnum(P_45056);
  public static final BBridgePriorityEnum p49152 = new BBridgePriorityEnum(P_49152);
  public static final BBridgePriorityEnum p53248 = new BBridgePriorityEnum(P_53248);
  public static final BBridgePriorityEnum p57344 = new BBridgePriorityEnum(P_57344);
  public static final BBridgePriorityEnum p61440 = new BBridgePriorityEnum(P_61440);

  /**
   * Get the enum value for the given ordinal.
   */
  public static BBridgePriorityEnum make(int ordinal) { return (BBridgePriorityEnum)p0.getRange().get(ordinal, false); }

  /**
   * Get the enum value for the given tag.
   */
  public static BBridgePriorityEnum make(String  tag) { return (BBridgePriorityEnum)p0.getRange().get(tag); }

  // Private, so the sixteen static instances above are the only objects of this type.
  private BBridgePriorityEnum(int ordinal) { super(ordinal); }

  // DEFAULT is the same object as p49152, matching the annotation's defaultValue.
  public static final BBridgePriorityEnum DEFAULT = p49152;
  public Type getType() { return TYPE; }
  // TYPE is initialised after every instance field, so it is set only once all values exist.
  public static final Type TYPE = Sys.loadType(BBridgePriorityEnum.class);
}
