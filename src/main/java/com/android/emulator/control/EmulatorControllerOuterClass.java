/*
 * Non-instantiable holder whose extension hook leaves the given registry unchanged.
 */
package com.android.emulator.control;

public final class EmulatorControllerOuterClass {
  /**
   * Private, so no instances exist.
   */
  private EmulatorControllerOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
