/*
 * Defines a fixed Niagara enumeration of sixteen priority values spaced 16 apart, from 0 up to
 * 240, each tagged "p" followed by its decimal value. The @NiagaraEnum range declares the tags and
 * ordinals, the int constants repeat those ordinals for code that needs plain numbers, and one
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
 * Each ordinal equals the number in its tag, for example 0x80 is 8 × 16 = 128, which is why the
 * default tag is p128; adding a value means adding a range entry here, an int constant and an
 * instance, all with the same ordinal.
 */
@NiagaraType
@NiagaraEnum( range = { @Range( value = "p0",   ordinal = 0x00),
                        @Range( value = "p16",  ordinal = 0x10),
                        @Range( value = "p32",  ordinal = 0x20),
                        @Range( value = "p48",  ordinal = 0x30),
                        @Range( value = "p64",  ordinal = 0x40),
                        @Range( value = "p80",  ordinal = 0x50),
                        @Range( value = "p96",  ordinal = 0x60),
                        @Range( value = "p112", ordinal = 0x70),
                        @Range( value = "p128", ordinal = 0x80),
                        @Range( value = "p144", ordinal = 0x90),
                        @Range( value = "p160", ordinal = 0xA0),
                        @Range( value = "p176", ordinal = 0xB0),
                        @Range( value = "p192", ordinal = 0xC0),
                        @Range( value = "p208", ordinal = 0xD0),
                        @Range( value = "p224", ordinal = 0xE0),
                        @Range( value = "p240", ordinal = 0xF0)},
                        defaultValue = "p128")
public final class BPortPriorityEnum
    extends BFrozenEnum
{
  // These constants mirror the annotation ordinals one for one, so P_240 is 0xF0 = 15 × 16 = 240;
  // changing one here without the range above would leave the instance and its tag out of step.
  public final static int P_0 = 0x00;
  public final static int P_16 = 0x10;
  public final static int P_32 = 0x20;
  public final static int P_48 = 0x30;
  public final static int P_64 = 0x40;
  public final static int P_80 = 0x50;
  public final static int P_96 = 0x60;
  public final static int P_112 = 0x70;
  public final static int P_128 = 0x80;
  public final static int P_144 = 0x90;
  public final static int P_160 = 0xA0;
  public final static int P_176 = 0xB0;
  public final static int P_192 = 0xC0;
  public final static int P_208 = 0xD0;
  public final static int P_224 = 0xE0;
  public final static int P_240 = 0xF0;

  // Each instance is built once from its matching constant, and the field names repeat the range
  // tags, so p16 carries ordinal 0x10.
  public static final BPortPriorityEnum p0 = new BPortPriorityEnum(P_0);
  public static final BPortPriorityEnum p16 = new BPortPriorityEnum(P_16);
  public static final BPortPriorityEnum p32 = new BPortPriorityEnum(P_32);
  public static final BPortPriorityEnum p48 = new BPortPriorityEnum(P_48);
  public static final BPortPriorityEnum p64 = new BPortPriorityEnum(P_64);
  public static final BPortPriorityEnum p80 = new BPortPriorityEnum(P_80);
  public static final BPortPriorityEnum p96 = new BPortPriorityEnum(P_96);
  public static final BPortPriorityEnum p112 = new BPortPriorityEnum(P_112);
  public static final BPortPriorityEnum p128 = new BPortPriorityEnum(P_128);
  public static final BPortPriorityEnum p144 = new BPortPriorityEnum(P_144);
  public static final BPortPriorityEnum p160 = new BPortPriorityEnum(P_160);
  public static final BPortPriorityEnum p176 = new BPortPriorityEnum(P_176);
  public static final BPortPriorityEnum p192 = new BPortPriorityEnum(P_192);
  public static final BPortPriorityEnum p208 = new BPortPriorityEnum(P_208);
  public static final BPortPriorityEnum p224 = new BPortPriorityEnum(P_224);
  public static final BPortPriorityEnum p240 = new BPortPriorityEnum(P_240);

  /**
   * Get the enum value for the given ordinal.
   */
  public static BPortPriorityEnum make(int ordinal) { return (BPortPriorityEnum)p0.getRange().get(ordinal, false); }

  /**
   * Get the enum value for the given tag.
   */
  public static BPortPriorityEnum make(String  tag) { return (BPortPriorityEnum)p0.getRange().get(tag); }

  // Private, so the sixteen static instances above are the only objects of this type.
  private BPortPriorityEnum(int ordinal) { super(ordinal); }

  // DEFAULT is the same object as p128, matching the annotation's defaultValue.
  public static final BPortPriorityEnum DEFAULT = p128;
  public Type getType() { return TYPE; }
  // TYPE is initialised after every instance field, so it is set only once all values exist.
  public static final Type TYPE = Sys.loadType(BPortPriorityEnum.class);
}
