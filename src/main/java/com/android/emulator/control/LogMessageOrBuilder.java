/*
 * Read-only accessors shared by LogMessage and its Builder, so code can read a built message or
 * one still being assembled.
 */
package com.android.emulator.control;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface LogMessageOrBuilder extends
    MessageLiteOrBuilder {

  String getContents();
  ByteString
      getContentsBytes();

  long getStart();

  long getNext();

  int getSortValue();
  /**
   * Returns UNRECOGNIZED for numbers outside LogType; getSortValue keeps the raw number.
   */
  LogMessage.LogType getSort();

  List<LogcatEntry> 
      getEntriesList();
  LogcatEntry getEntries(int index);
  int getEntriesCount();
}
