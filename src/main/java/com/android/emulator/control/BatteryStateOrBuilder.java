package com.android.emulator.control;

/**
 * Read-only view shared by BatteryState and its Builder. Each enum field has two getters: the
 * Value form returns the raw wire number, including numbers this schema does not define, while the
 * enum form maps such numbers to UNRECOGNIZED, whose getNumber throws, so passing that result back
 * to a setter fails.
 */
public interface BatteryStateOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>bool hasBattery = 1;</code>
   * @return The hasBattery.
   */
  boolean getHasBattery();

  /**
   * whether a battery is present or not
   *
   * <code>bool isPresent = 2;</code>
   * @return The isPresent.
   */
  boolean getIsPresent();

  /**
   * current charger
   *
   * <code>BatteryCharger charger = 3;</code>
   * @return The enum numeric value on the wire for charger.
   */
  int getChargerValue();
  /**
   * current charger
   *
   * <code>BatteryCharger charger = 3;</code>
   * @return The charger.
   */
  BatteryState.BatteryCharger getCharger();

  /**
   * current battery charge level
   *
   * <code>int32 chargeLevel = 4;</code>
   * @return The chargeLevel.
   */
  int getChargeLevel();

  /**
   * <code>BatteryHealth health = 5;</code>
   * @return The enum numeric value on the wire for health.
   */
  int getHealthValue();
  /**
   * <code>BatteryHealth health = 5;</code>
   * @return The health.
   */
  BatteryState.BatteryHealth getHealth();

  /**
   * <code>BatteryStatus status = 6;</code>
   * @return The enum numeric value on the wire for status.
   */
  int getStatusValue();
  /**
   * <code>BatteryStatus status = 6;</code>
   * @return The status.
   */
  BatteryState.BatteryStatus getStatus();
}
