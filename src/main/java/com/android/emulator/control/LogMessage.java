package com.android.emulator.control;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Message that holds the contents of the emulator log.
 */
public final class LogMessage extends
    GeneratedMessageLite<LogMessage, LogMessage.Builder> implements
    LogMessageOrBuilder {
  private LogMessage() {
    contents_ = "";
    entries_ = emptyProtobufList();
  }

  public enum LogType
      implements Internal.EnumLite {
    Text(0),
    Parsed(1),
    UNRECOGNIZED(-1),
    ;

    public static final int Text_VALUE = 0;
    public static final int Parsed_VALUE = 1;


    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static LogType valueOf(int value) {
      return forNumber(value);
    }

    public static LogType forNumber(int value) {
      switch (value) {
        case 0: return Text;
        case 1: return Parsed;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<LogType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
        LogType> internalValueMap =
          new Internal.EnumLiteMap<LogType>() {
            @Override
            public LogType findValueByNumber(int number) {
              return LogType.forNumber(number);
            }
          };

    public static Internal.EnumVerifier 
        internalGetVerifier() {
      return LogTypeVerifier.INSTANCE;
    }

    private static final class LogTypeVerifier implements 
         Internal.EnumVerifier { 
            static final Internal.EnumVerifier           INSTANCE = new LogTypeVerifier();
            @Override
            public boolean isInRange(int number) {
              return LogType.forNumber(number) != null;
            }
          };

    private final int value;

    private LogType(int value) {
      this.value = value;
    }
  }

  public static final int CONTENTS_FIELD_NUMBER = 1;
  private String contents_;
  public String getContents() {
    return contents_;
  }
  public ByteString
      getContentsBytes() {
    return ByteString.copyFromUtf8(contents_);
  }
  private void setContents(
      String value) {
  value.getClass();
  
    contents_ = value;
  }
  private void clearContents() {
    
    contents_ = getDefaultInstance().getContents();
  }
  private void setContentsBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    contents_ = value.toStringUtf8();

  }

  public static final int START_FIELD_NUMBER = 2;
  private long start_;
  public long getStart() {
    return start_;
  }
  private void setStart(long value) {
    
    start_ = value;
  }
  private void clearStart() {
    
    start_ = 0L;
  }

  public static final int NEXT_FIELD_NUMBER = 3;
  private long next_;
  public long getNext() {
    return next_;
  }
  private void setNext(long value) {
    
    next_ = value;
  }
  private void clearNext() {
    
    next_ = 0L;
  }

  public static final int SORT_FIELD_NUMBER = 4;
  private int sort_;
  public int getSortValue() {
    return sort_;
  }
  public LogType getSort() {
    LogType result = LogType.forNumber(sort_);
    return result == null ? LogType.UNRECOGNIZED : result;
  }
  private void setSortValue(int value) {
      sort_ = value;
  }
  private void setSort(LogType value) {
    sort_ = value.getNumber();
    
  }
  private void clearSort() {
    
    sort_ = 0;
  }

  public static final int ENTRIES_FIELD_NUMBER = 5;
  private Internal.ProtobufList<LogcatEntry> entries_;
  public List<LogcatEntry> getEntriesList() {
    return entries_;
  }
  public List<? extends LogcatEntryOrBuilder> 
      getEntriesOrBuilderList() {
    return entries_;
  }
  public int getEntriesCount() {
    return entries_.size();
  }
  public LogcatEntry getEntries(int index) {
    return entries_.get(index);
  }
  public LogcatEntryOrBuilder getEntriesOrBuilder(
      int index) {
    return entries_.get(index);
  }
  private void ensureEntriesIsMutable() {
    Internal.ProtobufList<LogcatEntry> tmp = entries_;
    if (!tmp.isModifiable()) {
      entries_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  private void setEntries(
      int index, LogcatEntry value) {
  value.getClass();
  ensureEntriesIsMutable();
    entries_.set(index, value);
  }
  private void addEntries(LogcatEntry value) {
    value.getClass();
  ensureEntriesIsMutable();
    entries_.add(value);
  }
  private void addEntries(
      int index, LogcatEntry value) {
    value.getClass();
  ensureEntriesIsMutable();
    entries_.add(index, value);
  }
  private void addAllEntries(
      Iterable<? extends LogcatEntry> values) {
    ensureEntriesIsMutable();
    AbstractMessageLite.addAll(
        values, entries_);
  }
  private void clearEntries() {
    entries_ = emptyProtobufList();
  }
  private void removeEntries(int index) {
    ensureEntriesIsMutable();
    entries_.remove(index);
  }

  public static LogMessage parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LogMessage parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LogMessage parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LogMessage parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LogMessage parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LogMessage parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LogMessage parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static LogMessage parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LogMessage parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static LogMessage parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LogMessage parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static LogMessage parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(LogMessage prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        LogMessage, Builder> implements
      LogMessageOrBuilder {
    // Construct using com.android.emulator.control.LogMessage.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    public String getContents() {
      return instance.getContents();
    }
    public ByteString
        getContentsBytes() {
      return instance.getContentsBytes();
    }
    public Builder setContents(
        String value) {
      copyOnWrite();
      instance.setContents(value);
      return this;
    }
    public Builder clearContents() {
      copyOnWrite();
      instance.clearContents();
      return this;
    }
    public Builder setContentsBytes(
        ByteString value) {
      copyOnWrite();
      instance.setContentsBytes(value);
      return this;
    }

    public long getStart() {
      return instance.getStart();
    }
    public Builder setStart(long value) {
      copyOnWrite();
      instance.setStart(value);
      return this;
    }
    public Builder clearStart() {
      copyOnWrite();
      instance.clearStart();
      return this;
    }

    public long getNext() {
      return instance.getNext();
    }
    public Builder setNext(long value) {
      copyOnWrite();
      instance.setNext(value);
      return this;
    }
    public Builder clearNext() {
      copyOnWrite();
      instance.clearNext();
      return this;
    }

    public int getSortValue() {
      return instance.getSortValue();
    }
    public Builder setSortValue(int value) {
      copyOnWrite();
      instance.setSortValue(value);
      return this;
    }
    public LogType getSort() {
      return instance.getSort();
    }
    public Builder setSort(LogType value) {
      copyOnWrite();
      instance.setSort(value);
      return this;
    }
    public Builder clearSort() {
      copyOnWrite();
      instance.clearSort();
      return this;
    }

    public List<LogcatEntry> getEntriesList() {
      return Collections.unmodifiableList(
          instance.getEntriesList());
    }
    public int getEntriesCount() {
      return instance.getEntriesCount();
    }
    public LogcatEntry getEntries(int index) {
      return instance.getEntries(index);
    }
    public Builder setEntries(
        int index, LogcatEntry value) {
      copyOnWrite();
      instance.setEntries(index, value);
      return this;
    }
    public Builder setEntries(
        int index, LogcatEntry.Builder builderForValue) {
      copyOnWrite();
      instance.setEntries(index,
          builderForValue.build());
      return this;
    }
    public Builder addEntries(LogcatEntry value) {
      copyOnWrite();
      instance.addEntries(value);
      return this;
    }
    public Builder addEntries(
        int index, LogcatEntry value) {
      copyOnWrite();
      instance.addEntries(index, value);
      return this;
    }
    public Builder addEntries(
        LogcatEntry.Builder builderForValue) {
      copyOnWrite();
      instance.addEntries(builderForValue.build());
      return this;
    }
    public Builder addEntries(
        int index, LogcatEntry.Builder builderForValue) {
      copyOnWrite();
      instance.addEntries(index, builderForValue.build());
      return this;
    }
    public Builder addAllEntries(
        Iterable<? extends LogcatEntry> values) {
      copyOnWrite();
      instance.addAllEntries(values);
      return this;
    }
    public Builder clearEntries() {
      copyOnWrite();
      instance.clearEntries();
      return this;
    }
    public Builder removeEntries(int index) {
      copyOnWrite();
      instance.removeEntries(index);
      return this;
    }
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new LogMessage();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "contents_",
            "start_",
            "next_",
            "sort_",
            "entries_",
            LogcatEntry.class,
          };
          // Encoded field layout read by the lite runtime.
          String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0001\u0000\u0001" +
              "\u0208\u0002\u0002\u0003\u0002\u0004\f\u0005\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<LogMessage> parser = PARSER;
        if (parser == null) {
          synchronized (LogMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<LogMessage>(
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


  private static final LogMessage DEFAULT_INSTANCE;
  static {
    LogMessage defaultInstance = new LogMessage();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      LogMessage.class, defaultInstance);
  }

  public static LogMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<LogMessage> PARSER;

  public static Parser<LogMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
