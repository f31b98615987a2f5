package com.android.emulator.control;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 */
@javax.annotation.Generated(
    value = "by gRPC proto compiler (version 1.57.2)",
    comments = "Source: emulator_controller.proto")
@io.grpc.stub.annotations.GrpcGenerated
public final class EmulatorControllerGrpc {

  private EmulatorControllerGrpc() {}

  public static final java.lang.String SERVICE_NAME = "android.emulation.control.EmulatorController";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.android.emulator.control.MouseEvent,
      com.google.protobuf.Empty> getSendMouseMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "sendMouse",
      requestType = com.android.emulator.control.MouseEvent.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.android.emulator.control.MouseEvent,
      com.google.protobuf.Empty> getSendMouseMethod() {
    io.grpc.MethodDescriptor<com.android.emulator.control.MouseEvent, com.google.protobuf.Empty> getSendMouseMethod;
    if ((getSendMouseMethod = EmulatorControllerGrpc.getSendMouseMethod) == null) {
      synchronized (EmulatorControllerGrpc.class) {
        if ((getSendMouseMethod = EmulatorControllerGrpc.getSendMouseMethod) == null) {
          EmulatorControllerGrpc.getSendMouseMethod = getSendMouseMethod =
              io.grpc.MethodDescriptor.<com.android.emulator.control.MouseEvent, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "sendMouse"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.android.emulator.control.MouseEvent.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .build();
        }
      }
    }
    return getSendMouseMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.android.emulator.control.SensorValue,
      com.google.protobuf.Empty> getSetSensorMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "setSensor",
      requestType = com.android.emulator.control.SensorValue.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.android.emulator.control.SensorValue,
      com.google.protobuf.Empty> getSetSensorMethod() {
    io.grpc.MethodDescriptor<com.android.emulator.control.SensorValue, com.google.protobuf.Empty> getSetSensorMethod;
    if ((getSetSensorMethod = EmulatorControllerGrpc.getSetSensorMethod) == null) {
      synchronized (EmulatorControllerGrpc.class) {
        if ((getSetSensorMethod = EmulatorControllerGrpc.getSetSensorMethod) == null) {
          EmulatorControllerGrpc.getSetSensorMethod = getSetSensorMethod =
              io.grpc.MethodDescriptor.<com.android.emulator.control.SensorValue, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "setSensor"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.android.emulator.control.SensorValue.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .build();
        }
      }
    }
    return getSetSensorMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      com.android.emulator.control.GpsState> getGetGpsMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getGps",
      requestType = com.google.protobuf.Empty.class,
      responseType = com.android.emulator.control.GpsState.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      com.android.emulator.control.GpsState> getGetGpsMethod() {
    io.grpc.MethodDescriptor<com.google.protobuf.Empty, com.android.emulator.control.GpsState> getGetGpsMethod;
    if ((getGetGpsMethod = EmulatorControllerGrpc.getGetGpsMethod) == null) {
      synchronized (EmulatorControllerGrpc.class) {
        if ((getGetGpsMethod = EmulatorControllerGrpc.getGetGpsMethod) == null) {
          EmulatorControllerGrpc.getGetGpsMethod = getGetGpsMethod =
              io.grpc.MethodDescriptor.<com.google.protobuf.Empty, com.android.emulator.control.GpsState>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getGps"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.android.emulator.control.GpsState.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetGpsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.android.emulator.control.GpsState,
      com.google.protobuf.Empty> getSetGpsMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "setGps",
      requestType = com.android.emulator.control.GpsState.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.android.emulator.control.GpsState,
      com.google.protobuf.Empty> getSetGpsMethod() {
    io.grpc.MethodDescriptor<com.android.emulator.control.GpsState, com.google.protobuf.Empty> getSetGpsMethod;
    if ((getSetGpsMethod = EmulatorControllerGrpc.getSetGpsMethod) == null) {
      synchronized (EmulatorControllerGrpc.class) {
        if ((getSetGpsMethod = EmulatorControllerGrpc.getSetGpsMethod) == null) {
          EmulatorControllerGrpc.getSetGpsMethod = getSetGpsMethod =
              io.grpc.MethodDescriptor.<com.android.emulator.control.GpsState, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "setGps"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.android.emulator.control.GpsState.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .build();
        }
      }
    }
    return getSetGpsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      com.android.emulator.control.EmulatorStatus> getGetStatusMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getStatus",
      requestType = com.google.protobuf.Empty.class,
      responseType = com.android.emulator.control.EmulatorStatus.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      com.android.emulator.control.EmulatorStatus> getGetStatusMethod() {
    io.grpc.MethodDescriptor<com.google.protobuf.Empty, com.android.emulator.control.EmulatorStatus> getGetStatusMethod;
    if ((getGetStatusMethod = EmulatorControllerGrpc.getGetStatusMethod) == null) {
      synchronized (EmulatorControllerGrpc.class) {
        if ((getGetStatusMethod = EmulatorControllerGrpc.getGetStatusMethod) == null) {
          EmulatorControllerGrpc.getGetStatusMethod = getGetStatusMethod =
              io.grpc.MethodDescriptor.<com.google.protobuf.Empty, com.android.emulator.control.EmulatorStatus>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getStatus"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.android.emulator.control.EmulatorStatus.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetStatusMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static EmulatorControllerStub newStub(io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<EmulatorControllerStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<EmulatorControllerStub>() {
        @java.lang.Override
        public EmulatorControllerStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new EmulatorControllerStub(channel, callOptions);
        }
      };
    return EmulatorControllerStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static EmulatorControllerBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<EmulatorControllerBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<EmulatorControllerBlockingStub>() {
        @java.lang.Override
        public EmulatorControllerBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new EmulatorControllerBlockingStub(channel, callOptions);
        }
      };
    return EmulatorControllerBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static EmulatorControllerFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<EmulatorControllerFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<EmulatorControllerFutureStub>() {
        @java.lang.Override
        public EmulatorControllerFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new EmulatorControllerFutureStub(channel, callOptions);
        }
      };
    return EmulatorControllerFutureStub.newStub(factory, channel);
  }

  /**
   */
  public interface AsyncService {

    /**
     */
    default void sendMouse(com.android.emulator.control.MouseEvent request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSendMouseMethod(), responseObserver);
    }

    /**
     */
    default void setSensor(com.android.emulator.control.SensorValue request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSetSensorMethod(), responseObserver);
    }

    /**
     */
    default void getGps(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.android.emulator.control.GpsState> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetGpsMethod(), responseObserver);
    }

    /**
     */
    default void setGps(com.android.emulator.control.GpsState request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSetGpsMethod(), responseObserver);
    }

    /**
     */
    default void getStatus(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.android.emulator.control.EmulatorStatus> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetStatusMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service EmulatorController.
   */
  public static abstract class EmulatorControllerImplBase
      implements io.grpc.BindableService, AsyncService {

    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return EmulatorControllerGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service EmulatorController.
   */
  public static final class EmulatorControllerStub
      extends io.grpc.stub.AbstractAsyncStub<EmulatorControllerStub> {
    private EmulatorControllerStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected EmulatorControllerStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new EmulatorControllerStub(channel, callOptions);
    }

    /**
     */
    public void sendMouse(com.android.emulator.control.MouseEvent request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSendMouseMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     */
    public void setSensor(com.android.emulator.control.SensorValue request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSetSensorMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     */
    public void getGps(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.android.emulator.control.GpsState> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetGpsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     */
    public void setGps(com.android.emulator.control.GpsState request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSetGpsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     */
    public void getStatus(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.android.emulator.control.EmulatorStatus> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetStatusMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service EmulatorController.
   */
  public static final class EmulatorControllerBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<EmulatorControllerBlockingStub> {
    private EmulatorControllerBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected EmulatorControllerBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new EmulatorControllerBlockingStub(channel, callOptions);
    }

    /**
     */
    public com.google.protobuf.Empty sendMouse(com.android.emulator.control.MouseEvent request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSendMouseMethod(), getCallOptions(), request);
    }

    /**
     */
    public com.google.protobuf.Empty setSensor(com.android.emulator.control.SensorValue request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSetSensorMethod(), getCallOptions(), request);
    }

    /**
     */
    public com.android.emulator.control.GpsState getGps(com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetGpsMethod(), getCallOptions(), request);
    }

    /**
     */
    public com.google.protobuf.Empty setGps(com.android.emulator.control.GpsState request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSetGpsMethod(), getCallOptions(), request);
    }

    /**
     */
    public com.android.emulator.control.EmulatorStatus getStatus(com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetStatusMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service EmulatorController.
   */
  public static final class EmulatorControllerFutureStub
      extends io.grpc.stub.AbstractFutureStub<EmulatorControllerFutureStub> {
    private EmulatorControllerFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected EmulatorControllerFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new EmulatorControllerFutureStub(channel, callOptions);
    }

    /**
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> sendMouse(
        com.android.emulator.control.MouseEvent request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSendMouseMethod(), getCallOptions()), request);
    }

    /**
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> setSensor(
        com.android.emulator.control.SensorValue request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSetSensorMethod(), getCallOptions()), request);
    }

    /**
     */
    public com.google.common.util.concurrent.ListenableFuture<com.android.emulator.control.GpsState> getGps(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetGpsMethod(), getCallOptions()), request);
    }

    /**
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> setGps(
        com.android.emulator.control.GpsState request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSetGpsMethod(), getCallOptions()), request);
    }

    /**
     */
    public com.google.common.util.concurrent.ListenableFuture<com.android.emulator.control.EmulatorStatus> getStatus(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetStatusMethod(), getCallOptions()), request);
    }
  }

  private static final int METHODID_SEND_MOUSE = 0;
  private static final int METHODID_SET_SENSOR = 1;
  private static final int METHODID_GET_GPS = 2;
  private static final int METHODID_SET_GPS = 3;
  private static final int METHODID_GET_STATUS = 4;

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
        case METHODID_SEND_MOUSE:
          serviceImpl.sendMouse((com.android.emulator.control.MouseEvent) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case METHODID_SET_SENSOR:
          serviceImpl.setSensor((com.android.emulator.control.SensorValue) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case METHODID_GET_GPS:
          serviceImpl.getGps((com.google.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<com.android.emulator.control.GpsState>) responseObserver);
          break;
        case METHODID_SET_GPS:
          serviceImpl.setGps((com.android.emulator.control.GpsState) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case METHODID_GET_STATUS:
          serviceImpl.getStatus((com.google.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<com.android.emulator.control.EmulatorStatus>) responseObserver);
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
          getSendMouseMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.android.emulator.control.MouseEvent,
              com.google.protobuf.Empty>(
                service, METHODID_SEND_MOUSE)))
        .addMethod(
          getSetSensorMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.android.emulator.control.SensorValue,
              com.google.protobuf.Empty>(
                service, METHODID_SET_SENSOR)))
        .addMethod(
          getGetGpsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.google.protobuf.Empty,
              com.android.emulator.control.GpsState>(
                service, METHODID_GET_GPS)))
        .addMethod(
          getSetGpsMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.android.emulator.control.GpsState,
              com.google.protobuf.Empty>(
                service, METHODID_SET_GPS)))
        .addMethod(
          getGetStatusMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.google.protobuf.Empty,
              com.android.emulator.control.EmulatorStatus>(
                service, METHODID_GET_STATUS)))
        .build();
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (EmulatorControllerGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getSendMouseMethod())
              .addMethod(getSetSensorMethod())
              .addMethod(getGetGpsMethod())
              .addMethod(getSetGpsMethod())
              .addMethod(getGetStatusMethod())
              .build();
        }
      }
    }
    return result;
  }
}
