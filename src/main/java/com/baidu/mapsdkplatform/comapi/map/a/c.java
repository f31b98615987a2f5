/*
 * Draws a trace polyline on a Baidu map view and passes its animation events to a
 * TraceAnimationListener. A constructor attaches one overlay object to the given surface or
 * texture view. After that, a() must create the overlay callback and register the inner handler
 * for engine messages 65302 and 65303 before a(TraceOptions) is used, because that method copies
 * the callback into each TraceOverlay. Drawing work is submitted to i.b(), and c(TraceOverlay)
 * builds the line from the overlay's points, color, width and animation time. c() undoes the
 * registration and detaches the overlay.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.af;
import com.baidu.platform.comapi.map.ao;
import com.baidu.platform.comapi.map.aq;
import com.baidu.platform.comapi.util.h;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class c {
   // 1 = hosted by a MapSurfaceView, 2 = hosted by a MapTextureView
   private int c = 1;
   /**
    * Overlay object attached to the host view by a constructor; it stays null when the view passed
    * in was null, and the methods that check it then return early.
    */
   com.baidu.mapsdkplatform.comapi.map.a.a a;
   com.baidu.mapsdkplatform.comapi.map.c b;
   /**
    * Callback written into each TraceOverlay's mListener by a(TraceOptions); it is null until a()
    * runs.
    */
   private b f;
   /**
    * Receives the callbacks dispatched by the inner handler; c() clears it.
    */
   private TraceAnimationListener d;
   private c.a e = new c.a();
   private MapSurfaceView g;
   private MapTextureView h;

   // Lets other classes of this package remove the trace overlay.
   static boolean access$8300(c controller, TraceOverlay overlay) {
      return controller.a(overlay);
   }

   /**
    * A null view leaves every field except c and e at its default, so this instance never attaches
    * or draws anything.
    */
   public c(MapSurfaceView surfaceView) {
      if (surfaceView != null) {
         this.a = new com.baidu.mapsdkplatform.comapi.map.a.a();
         this.g = surfaceView;
         this.b = surfaceView.getBaseMap();
         surfaceView.addOverlay(this.a);
         this.a.SetOverlayShow(true);
         this.c = 1;
      }
   }

   public c(MapTextureView textureView) {
      if (textureView != null) {
         this.a = new com.baidu.mapsdkplatform.comapi.map.a.a();
         this.h = textureView;
         this.b = textureView.getBaseMap();
         textureView.addOverlay(this.a);
         this.a.SetOverlayShow(true);
         this.c = 2;
      }
   }

   /**
    * Creates the overlay callback and starts listening for the two engine messages; c()
    * unregisters both.
    */
   public void a() {
      this.f = new d(this);
      MessageProxy.registerMessageHandler(65302, this.e);
      MessageProxy.registerMessageHandler(65303, this.e);
   }

   /**
    * Returns the overlay from the options at once while the work for it is submitted to i.b();
    * null options return null.
    */
   public TraceOverlay a(TraceOptions options) {
      if (options == null) {
         return null;
      } else {
         TraceOverlay overlay = options.getOverlay();
         overlay.mListener = this.f;
         i.b().execute(new e(this, overlay));
         return overlay;
      }
   }

   /**
    * Detaches the overlay object from whichever view type c names, and returns false when the
    * argument, the overlay object or the matching view is null.
    */
   private boolean a(TraceOverlay overlay) {
      if (overlay != null && this.a != null) {
         if (this.c == 1 && this.g != null) {
            return this.g.removeOverlay(this.a);
         } else {
            return this.c == 2 && this.h != null ? this.h.removeOverlay(this.a) : false;
         }
      } else {
         return false;
      }
   }

   public void b() {
      if (this.a == null) {
         return;
      }

      this.a.clear();
   }

   /**
    * Calls clear on the overlay object first, then submits an f for this overlay; a null overlay
    * or a missing overlay object does nothing.
    */
   final void b(TraceOverlay overlay) {
      if (overlay != null && this.a != null) {
         this.a.clear();
         i.b().execute(new f(this, overlay));
      }
   }

   final void c(TraceOverlay overlay) {
      if (this.a != null && overlay != null) {
         // An animation time of 0 gives a static line; any other value, even a negative one, turns
         // animation on and is passed through as the duration.
         boolean animated = overlay.getAnimationTime() != 0;
         this.a.a(animated, overlay.getAnimationTime());
         af line = new af(new ao().a(-15794282).b(14));
         // Points come from d, so an overlay whose point list is null hands null here.
         line.a(this.d(overlay));
         line.a((new aq()).d(1032).a(overlay.getColor()).b(overlay.getWidth()));
         line.c = animated;
         this.a.a(line);
      }
   }

   /**
    * Converts each LatLng with CoordUtil.ll2mc and keeps the input order; an empty point list
    * yields an empty list, and a null overlay or point list yields null.
    */
   private List<GeoPoint> d(TraceOverlay overlay) {
      if (overlay != null && overlay.getPoints() != null) {
         LatLngBounds.Builder builder = new LatLngBounds.Builder();
         List<GeoPoint> points = new ArrayList<>();
         Iterator iterator = overlay.getPoints().iterator();

         while(iterator.hasNext()) {
            LatLng point = (LatLng)iterator.next();
            points.add(CoordUtil.ll2mc(point));
            builder.include(point);
         }

         return points;
      } else {
         return null;
      }
   }

   final GeoPoint e(TraceOverlay overlay) {
      // Converts only the first point; with an empty point list, get(0) throws
      // IndexOutOfBoundsException.
      return overlay != null && overlay.getPoints() != null ? CoordUtil.ll2mc(overlay.getPoints().get(0)) : null;
   }

   /**
    * Undoes a() and the constructor's attach; the listener is also dropped, so messages already
    * queued find d null and report nothing.
    */
   public void c() {
      MessageProxy.unRegisterMessageHandler(65302, this.e);
      MessageProxy.unRegisterMessageHandler(65303, this.e);
      if (this.c == 1 && this.g != null) {
         this.g.removeOverlay(this.a);
      } else if (this.c == 2 && this.h != null) {
         this.h.removeOverlay(this.a);
      }

      if (this.d != null) {
         this.d = null;
      }

   }

   public void a(TraceAnimationListener listener) {
      this.d = listener;
   }

   // Handles 65302 (animation progress / finish) and 65303 (current trace position).
   private class a extends h {
      a() {
         super(Looper.getMainLooper());
      }

      @Override
      public void a(Message message) {
         // arg2 == 1 marks the end of the animation and wins over any progress in arg1; otherwise
         // integer division scales progress, so arg1 = 555 reports 55 and 1000 reports 100.
         if (message.what == 65302) {
            if (message.arg2 == 1) {
               if (c.this.d != null) {
                  c.this.d.onTraceAnimationFinish();
               }
            } else if (message.arg1 > 0 && message.arg1 <= 1000 && c.this.d != null) {
               // Progress arrives as arg1 in the range 1 to 1000 and is reported as a percentage;
               // values outside that range are not reported.
               c.this.d.onTraceAnimationUpdate(message.arg1 / 10);
            }
         } else if (message.what == 65303 && c.this.d != null) {
            // arg2 and arg1 are passed to GeoPoint in that order, and mc2ll turns that point back
            // into a LatLng for the listener.
            LatLng position = CoordUtil.mc2ll(new GeoPoint(message.arg2, message.arg1));
            c.this.d.onTraceUpdatePosition(position);
         }

      }
   }
}
