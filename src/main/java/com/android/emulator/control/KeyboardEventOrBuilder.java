package com.android.emulator.control;

/**
 * Read-only view shared by KeyboardEvent and its Builder; enum getters map unknown wire numbers to
 * UNRECOGNIZED, while the Value getters return the raw number, which may lie outside the enum.
 */
public interface KeyboardEventOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The enum numeric value on the wire for codeType.
   */
  int getCodeTypeValue();
  /**
   * @return The codeType.
   */
  KeyboardEvent.KeyCodeType getCodeType();

  /**
   * @return The enum numeric value on the wire for eventType.
   */
  int getEventTypeValue();
  /**
   * @return The eventType.
   */
  KeyboardEvent.KeyEventType getEventType();

  /**
   * @return The keyCode.
   */
  int getKeyCode();

  /**
   * @return The key.
   */
  java.lang.String getKey();
  /**
   * @return The bytes for key.
   */
  com.google.protobuf.ByteString
      getKeyBytes();

  /**
   * @return The text.
   */
  java.lang.String getText();
  /**
   * @return The bytes for text.
   */
  com.google.protobuf.ByteString
      getTextBytes();
}
