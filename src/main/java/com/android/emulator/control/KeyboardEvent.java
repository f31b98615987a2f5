package com.android.emulator.control;

public final class KeyboardEvent extends
    com.google.protobuf.GeneratedMessageLite<
        KeyboardEvent, KeyboardEvent.Builder> implements
    KeyboardEventOrBuilder {
  private KeyboardEvent() {
  }
  public static enum KeyEventType
      implements com.google.protobuf.Internal.EnumLite {
    keydown(0),
    keyup(1),
    keypress(2),
    UNRECOGNIZED(-1),
    ;

    public static final int keydown_VALUE = 0;
    public static final int keyup_VALUE = 1;
    public static final int keypress_VALUE = 2;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static KeyEventType valueOf(int value) {
      return forNumber(value);
    }

    public static KeyEventType forNumber(int value) {
      switch (value) {
        case 0: return keydown;
        case 1: return keyup;
        case 2: return keypress;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<KeyEventType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        KeyEventType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<KeyEventType>() {
            @java.lang.Override
            public KeyEventType findValueByNumber(int number) {
              return KeyEventType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return KeyEventTypeVerifier.INSTANCE;
    }

    private static final class KeyEventTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new KeyEventTypeVerifier();
            @java.lang.Override
            public boolean isInRange(int number) {
              return KeyEventType.forNumber(number) != null;
            }
          };

    private final int value;

    private KeyEventType(int value) {
      this.value = value;
    }
  }

  public static enum KeyCodeType
      implements com.google.protobuf.Internal.EnumLite {
    Usb(0),
    Evdev(1),
    XKB(2),
    Win(3),
    Mac(4),
    UNRECOGNIZED(-1),
    ;

    public static final int Usb_VALUE = 0;
    public static final int Evdev_VALUE = 1;
    public static final int XKB_VALUE = 2;
    public static final int Win_VALUE = 3;
    public static final int Mac_VALUE = 4;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static KeyCodeType valueOf(int value) {
      return forNumber(value);
    }

    public static KeyCodeType forNumber(int value) {
      switch (value) {
        case 0: return Usb;
        case 1: return Evdev;
        case 2: return XKB;
        case 3: return Win;
        case 4: return Mac;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<KeyCodeType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        KeyCodeType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<KeyCodeType>() {
            @java.lang.Override
            public KeyCodeType findValueByNumber(int number) {
              return KeyCodeType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return KeyCodeTypeVerifier.INSTANCE;
    }

    private static final class KeyCodeTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new KeyCodeTypeVerifier();
            @java.lang.Override
            public boolean isInRange(int number) {
              return KeyCodeType.forNumber(number) != null;
            }
          };

    private final int value;

    private KeyCodeType(int value) {
      this.value = value;
    }
  }

  public static final int CODETYPE_FIELD_NUMBER = 1;
  private int codeType_;
  /**
   * @return The enum numeric value on the wire for codeType.
   */
  @java.lang.Override
  public int getCodeTypeValue() {
    return codeType_;
  }
  /**
   * @return The codeType.
   */
  @java.lang.Override
  public KeyboardEvent.KeyCodeType getCodeType() {
    KeyboardEvent.KeyCodeType result = KeyboardEvent.KeyCodeType.forNumber(codeType_);
    return result == null ? KeyboardEvent.KeyCodeType.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for codeType to set.
   */
  private void setCodeTypeValue(int value) {
      codeType_ = value;
  }
  /**
   * @param value The codeType to set.
   */
  private void setCodeType(KeyboardEvent.KeyCodeType value) {
    codeType_ = value.getNumber();

  }
  private void clearCodeType() {
    
    codeType_ = 0;
  }

  public static final int EVENTTYPE_FIELD_NUMBER = 2;
  private int eventType_;
  /**
   * @return The enum numeric value on the wire for eventType.
   */
  @java.lang.Override
  public int getEventTypeValue() {
    return eventType_;
  }
  /**
   * @return The eventType.
   */
  @java.lang.Override
  public KeyboardEvent.KeyEventType getEventType() {
    KeyboardEvent.KeyEventType result = KeyboardEvent.KeyEventType.forNumber(eventType_);
    return result == null ? KeyboardEvent.KeyEventType.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for eventType to set.
   */
  private void setEventTypeValue(int value) {
      eventType_ = value;
  }
  /**
   * @param value The eventType to set.
   */
  private void setEventType(KeyboardEvent.KeyEventType value) {
    eventType_ = value.getNumber();

  }
  private void clearEventType() {
    
    eventType_ = 0;
  }

  public static final int KEYCODE_FIELD_NUMBER = 3;
  private int keyCode_;
  /**
   * @return The keyCode.
   */
  @java.lang.Override
  public int getKeyCode() {
    return keyCode_;
  }
  /**
   * @param value The keyCode to set.
   */
  private void setKeyCode(int value) {
    
    keyCode_ = value;
  }
  private void clearKeyCode() {
    
    keyCode_ = 0;
  }

  public static final int KEY_FIELD_NUMBER = 4;
  private java.lang.String key_ = "";
  /**
   * @return The key.
   */
  @java.lang.Override
  public java.lang.String getKey() {
    return key_;
  }
  /**
   * @return The bytes for key.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getKeyBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(key_);
  }
  /**
   * @param value The key to set.
   */
  private void setKey(
      java.lang.String value) {
    value.getClass();
  
    key_ = value;
  }
  private void clearKey() {

    key_ = getDefaultInstance().getKey();
  }
  /**
   * @param value The bytes for key to set.
   */
  private void setKeyBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    key_ = value.toStringUtf8();

  }

  public static final int TEXT_FIELD_NUMBER = 5;
  private java.lang.String text_ = "";
  /**
   * @return The text.
   */
  @java.lang.Override
  public java.lang.String getText() {
    return text_;
  }
  /**
   * @return The bytes for text.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTextBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(text_);
  }
  /**
   * @param value The text to set.
   */
  private void setText(
      java.lang.String value) {
    value.getClass();
  
    text_ = value;
  }
  private void clearText() {

    text_ = getDefaultInstance().getText();
  }
  /**
   * @param value The bytes for text to set.
   */
  private void setTextBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    text_ = value.toStringUtf8();

  }

  public static KeyboardEvent parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static KeyboardEvent parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static KeyboardEvent parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static KeyboardEvent parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static KeyboardEvent parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static KeyboardEvent parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static KeyboardEvent parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static KeyboardEvent parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static KeyboardEvent parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static KeyboardEvent parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static KeyboardEvent parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static KeyboardEvent parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(KeyboardEvent prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        KeyboardEvent, Builder> implements
      KeyboardEventOrBuilder {
    // Construct using com.android.emulator.control.KeyboardEvent.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * @return The enum numeric value on the wire for codeType.
     */
    @java.lang.Override
    public int getCodeTypeValue() {
      return instance.getCodeTypeValue();
    }
    /**
     * @param value The enum numeric value on the wire for codeType to set.
     * @return This builder for chaining.
     */
    public Builder setCodeTypeValue(int value) {
      copyOnWrite();
      instance.setCodeTypeValue(value);
      return this;
    }
    /**
     * @return The codeType.
     */
    @java.lang.Override
    public KeyboardEvent.KeyCodeType getCodeType() {
      return instance.getCodeType();
    }
    /**
     * @param value The codeType to set.
     * @return This builder for chaining.
     */
    public Builder setCodeType(KeyboardEvent.KeyCodeType value) {
      copyOnWrite();
      instance.setCodeType(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearCodeType() {
      copyOnWrite();
      instance.clearCodeType();
      return this;
    }

    /**
     * @return The enum numeric value on the wire for eventType.
     */
    @java.lang.Override
    public int getEventTypeValue() {
      return instance.getEventTypeValue();
    }
    /**
     * @param value The enum numeric value on the wire for eventType to set.
     * @return This builder for chaining.
     */
    public Builder setEventTypeValue(int value) {
      copyOnWrite();
      instance.setEventTypeValue(value);
      return this;
    }
    /**
     * @return The eventType.
     */
    @java.lang.Override
    public KeyboardEvent.KeyEventType getEventType() {
      return instance.getEventType();
    }
    /**
     * @param value The eventType to set.
     * @return This builder for chaining.
     */
    public Builder setEventType(KeyboardEvent.KeyEventType value) {
      copyOnWrite();
      instance.setEventType(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearEventType() {
      copyOnWrite();
      instance.clearEventType();
      return this;
    }

    /**
     * @return The keyCode.
     */
    @java.lang.Override
    public int getKeyCode() {
      return instance.getKeyCode();
    }
    /**
     * @param value The keyCode to set.
     * @return This builder for chaining.
     */
    public Builder setKeyCode(int value) {
      copyOnWrite();
      instance.setKeyCode(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearKeyCode() {
      copyOnWrite();
      instance.clearKeyCode();
      return this;
    }

    /**
     * @return The key.
     */
    @java.lang.Override
    public java.lang.String getKey() {
      return instance.getKey();
    }
    /**
     * @return The bytes for key.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getKeyBytes() {
      return instance.getKeyBytes();
    }
    /**
     * @param value The key to set.
     * @return This builder for chaining.
     */
    public Builder setKey(
        java.lang.String value) {
      copyOnWrite();
      instance.setKey(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearKey() {
      copyOnWrite();
      instance.clearKey();
      return this;
    }
    /**
     * @param value The bytes for key to set.
     * @return This builder for chaining.
     */
    public Builder setKeyBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setKeyBytes(value);
      return this;
    }

    /**
     * @return The text.
     */
    @java.lang.Override
    public java.lang.String getText() {
      return instance.getText();
    }
    /**
     * @return The bytes for text.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTextBytes() {
      return instance.getTextBytes();
    }
    /**
     * @param value The text to set.
     * @return This builder for chaining.
     */
    public Builder setText(
        java.lang.String value) {
      copyOnWrite();
      instance.setText(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearText() {
      copyOnWrite();
      instance.clearText();
      return this;
    }
    /**
     * @param value The bytes for text to set.
     * @return This builder for chaining.
     */
    public Builder setTextBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTextBytes(value);
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new KeyboardEvent();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "codeType_",
            "eventType_",
            "keyCode_",
            "key_",
            "text_",
          };
          // Field layout descriptor read by the lite runtime's schema.
          java.lang.String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\f\u0002\f\u0003" +
              "\u0004\u0004\u0208\u0005\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<KeyboardEvent> parser = PARSER;
        if (parser == null) {
          synchronized (KeyboardEvent.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<KeyboardEvent>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final KeyboardEvent DEFAULT_INSTANCE;
  static {
    KeyboardEvent defaultInstance = new KeyboardEvent();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      KeyboardEvent.class, defaultInstance);
  }

  public static KeyboardEvent getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<KeyboardEvent> PARSER;

  public static com.google.protobuf.Parser<KeyboardEvent> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
