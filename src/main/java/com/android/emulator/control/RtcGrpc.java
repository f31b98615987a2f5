package com.android.emulator.control;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 */
@javax.annotation.Generated(
    value = "by gRPC proto compiler (version 1.57.2)",
    comments = "Source: emulator_controller.proto")
@io.grpc.stub.annotations.GrpcGenerated
public final class RtcGrpc {

  private RtcGrpc() {}

  public static final java.lang.String SERVICE_NAME = "android.emulation.control.Rtc";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      com.android.emulator.control.RtcId> getRequestRtcStreamMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "requestRtcStream",
      requestType = com.google.protobuf.Empty.class,
      responseType = com.android.emulator.control.RtcId.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      com.android.emulator.control.RtcId> getRequestRtcStreamMethod() {
    io.grpc.MethodDescriptor<com.google.protobuf.Empty, com.android.emulator.control.RtcId> getRequestRtcStreamMethod;
    if ((getRequestRtcStreamMethod = RtcGrpc.getRequestRtcStreamMethod) == null) {
      synchronized (RtcGrpc.class) {
        if ((getRequestRtcStreamMethod = RtcGrpc.getRequestRtcStreamMethod) == null) {
          RtcGrpc.getRequestRtcStreamMethod = getRequestRtcStreamMethod =
              io.grpc.MethodDescriptor.<com.google.protobuf.Empty, com.android.emulator.control.RtcId>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "requestRtcStream"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.android.emulator.control.RtcId.getDefaultInstance()))
              .build();
        }
      }
    }
    return getRequestRtcStreamMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.android.emulator.control.JsepMsg,
      com.google.protobuf.Empty> getSendJsepMessageMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "sendJsepMessage",
      requestType = com.android.emulator.control.JsepMsg.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.android.emulator.control.JsepMsg,
      com.google.protobuf.Empty> getSendJsepMessageMethod() {
    io.grpc.MethodDescriptor<com.android.emulator.control.JsepMsg, com.google.protobuf.Empty> getSendJsepMessageMethod;
    if ((getSendJsepMessageMethod = RtcGrpc.getSendJsepMessageMethod) == null) {
      synchronized (RtcGrpc.class) {
        if ((getSendJsepMessageMethod = RtcGrpc.getSendJsepMessageMethod) == null) {
          RtcGrpc.getSendJsepMessageMethod = getSendJsepMessageMethod =
              io.grpc.MethodDescriptor.<com.android.emulator.control.JsepMsg, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "sendJsepMessage"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.android.emulator.control.JsepMsg.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .build();
        }
      }
    }
    return getSendJsepMessageMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.android.emulator.control.RtcId,
      com.android.emulator.control.JsepMsg> getReceiveJsepMessagesMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "receiveJsepMessages",
      requestType = com.android.emulator.control.RtcId.class,
      responseType = com.android.emulator.control.JsepMsg.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<com.android.emulator.control.RtcId,
      com.android.emulator.control.JsepMsg> getReceiveJsepMessagesMethod() {
    io.grpc.MethodDescriptor<com.android.emulator.control.RtcId, com.android.emulator.control.JsepMsg> getReceiveJsepMessagesMethod;
    if ((getReceiveJsepMessagesMethod = RtcGrpc.getReceiveJsepMessagesMethod) == null) {
      synchronized (RtcGrpc.class) {
        if ((getReceiveJsepMessagesMethod = RtcGrpc.getReceiveJsepMessagesMethod) == null) {
          RtcGrpc.getReceiveJsepMessagesMethod = getReceiveJsepMessagesMethod =
              io.grpc.MethodDescriptor.<com.android.emulator.control.RtcId, com.android.emulator.control.JsepMsg>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "receiveJsepMessages"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.android.emulator.control.RtcId.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.android.emulator.control.JsepMsg.getDefaultInstance()))
              .build();
        }
      }
    }
    return getReceiveJsepMessagesMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static RtcStub newStub(io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<RtcStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<RtcStub>() {
        @java.lang.Override
        public RtcStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new RtcStub(channel, callOptions);
        }
      };
    return RtcStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static RtcBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<RtcBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<RtcBlockingStub>() {
        @java.lang.Override
        public RtcBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new RtcBlockingStub(channel, callOptions);
        }
      };
    return RtcBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static RtcFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<RtcFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<RtcFutureStub>() {
        @java.lang.Override
        public RtcFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new RtcFutureStub(channel, callOptions);
        }
      };
    return RtcFutureStub.newStub(factory, channel);
  }

  /**
   */
  public interface AsyncService {

    /**
     */
    default void requestRtcStream(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.android.emulator.control.RtcId> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRequestRtcStreamMethod(), responseObserver);
    }

    /**
     */
    default void sendJsepMessage(com.android.emulator.control.JsepMsg request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSendJsepMessageMethod(), responseObserver);
    }

    /**
     */
    default void receiveJsepMessages(com.android.emulator.control.RtcId request,
        io.grpc.stub.StreamObserver<com.android.emulator.control.JsepMsg> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReceiveJsepMessagesMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service Rtc.
   */
  public static abstract class RtcImplBase
      implements io.grpc.BindableService, AsyncService {

    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return RtcGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service Rtc.
   */
  public static final class RtcStub
      extends io.grpc.stub.AbstractAsyncStub<RtcStub> {
    private RtcStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected RtcStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new RtcStub(channel, callOptions);
    }

    /**
     */
    public void requestRtcStream(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.android.emulator.control.RtcId> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRequestRtcStreamMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     */
    public void sendJsepMessage(com.android.emulator.control.JsepMsg request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSendJsepMessageMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     */
    public void receiveJsepMessages(com.android.emulator.control.RtcId request,
        io.grpc.stub.StreamObserver<com.android.emulator.control.JsepMsg> responseObserver) {
      io.grpc.stub.ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(getReceiveJsepMessagesMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service Rtc.
   */
  public static final class RtcBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<RtcBlockingStub> {
    private RtcBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected RtcBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new RtcBlockingStub(channel, callOptions);
    }

    /**
     */
    public com.android.emulator.control.RtcId requestRtcStream(com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRequestRtcStreamMethod(), getCallOptions(), request);
    }

    /**
     */
    public com.google.protobuf.Empty sendJsepMessage(com.android.emulator.control.JsepMsg request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSendJsepMessageMethod(), getCallOptions(), request);
    }

    /**
     */
    public java.util.Iterator<com.android.emulator.control.JsepMsg> receiveJsepMessages(
        com.android.emulator.control.RtcId request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getReceiveJsepMessagesMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service Rtc.
   */
  public static final class RtcFutureStub
      extends io.grpc.stub.AbstractFutureStub<RtcFutureStub> {
    private RtcFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected RtcFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new RtcFutureStub(channel, callOptions);
    }

    /**
     */
    public com.google.common.util.concurrent.ListenableFuture<com.android.emulator.control.RtcId> requestRtcStream(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRequestRtcStreamMethod(), getCallOptions()), request);
    }

    /**
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> sendJsepMessage(
        com.android.emulator.control.JsepMsg request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSendJsepMessageMethod(), getCallOptions()), request);
    }
  }

  private static final int METHODID_REQUEST_RTC_STREAM = 0;
  private static final int METHODID_SEND_JSEP_MESSAGE = 1;
  private static final int METHODID_RECEIVE_JSEP_MESSAGES = 2;

  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final AsyncService serviceImpl;
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_REQUEST_RTC_STREAM:
          serviceImpl.requestRtcStream((com.google.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<com.android.emulator.control.RtcId>) responseObserver);
          break;
        case METHODID_SEND_JSEP_MESSAGE:
          serviceImpl.sendJsepMessage((com.android.emulator.control.JsepMsg) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case METHODID_RECEIVE_JSEP_MESSAGES:
          serviceImpl.receiveJsepMessages((com.android.emulator.control.RtcId) request,
              (io.grpc.stub.StreamObserver<com.android.emulator.control.JsepMsg>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getRequestRtcStreamMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.google.protobuf.Empty,
              com.android.emulator.control.RtcId>(
                service, METHODID_REQUEST_RTC_STREAM)))
        .addMethod(
          getSendJsepMessageMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.android.emulator.control.JsepMsg,
              com.google.protobuf.Empty>(
                service, METHODID_SEND_JSEP_MESSAGE)))
        .addMethod(
          getReceiveJsepMessagesMethod(),
          io.grpc.stub.ServerCalls.asyncServerStreamingCall(
            new MethodHandlers<
              com.android.emulator.control.RtcId,
              com.android.emulator.control.JsepMsg>(
                service, METHODID_RECEIVE_JSEP_MESSAGES)))
        .build();
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (RtcGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getRequestRtcStreamMethod())
              .addMethod(getSendJsepMessageMethod())
              .addMethod(getReceiveJsepMessagesMethod())
              .build();
        }
      }
    }
    return result;
  }
}
