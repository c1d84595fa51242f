/*
 * Wraps an AccessibilityRecord and forwards setter calls to it. A static implementation, chosen
 * once from the platform level, handles the two static setters: from API 15 they set the record's
 * max scroll X and Y, and below 15 they do nothing. The instance setters pass item count, from/to
 * index and scrollability straight to the wrapped record, and equality and hash use that record.
 */
package android.support.v4.i.a;

import android.os.Build;
import android.view.accessibility.AccessibilityRecord;

public class f {
   private static final c a;
   private final AccessibilityRecord b;

   static {
      // Runs once per class load. API 16+ gets b, which inherits a_2's setters unchanged, so 15
      // and 16+ behave alike. Older levels get the base c, whose methods are empty.
      if (Build.VERSION.SDK_INT >= 16) {
         a = new b();
      } else if (Build.VERSION.SDK_INT >= 15) {
         a = new a_2();
      } else {
         a = new c();
      }
   }

   @Deprecated
   public f(Object object) {
      // The argument is cast without a check, so any object that is not an AccessibilityRecord
      // throws ClassCastException here.
      this.b = (AccessibilityRecord)object;
   }

   @Deprecated
   public static f a() {
      return new f(AccessibilityRecord.obtain());
   }

   public static void a(AccessibilityRecord record, int value) {
      a.a(record, value);
   }

   public static void b(AccessibilityRecord record, int value) {
      a.b(record, value);
   }

   @Override
   @Deprecated
   public boolean equals(Object object) {
      if(this == object) {
         return true;
      } else if(object == null) {
         return false;
      } else if(this.getClass() != object.getClass()) {
         return false;
      } else {
         f other = (f)object;
         // Two wrappers are equal when both hold null or when their records are equal by the
         // record's own equals, which keeps this consistent with hashCode below.
         if(this.b == null) {
            if(other.b != null) {
               return false;
            }
         } else if(!this.b.equals(other.b)) {
            return false;
         }

         return true;
      }
   }

   @Override
   @Deprecated
   public int hashCode() {
      int hash;
      if(this.b == null) {
         hash = 0;
      } else {
         hash = this.b.hashCode();
      }

      return hash;
   }

   @Deprecated
   public void b(int value) {
      this.b.setFromIndex(value);
   }

   @Deprecated
   public void a(int value) {
      this.b.setItemCount(value);
   }

   @Deprecated
   public void a(boolean value) {
      this.b.setScrollable(value);
   }

   @Deprecated
   public void c(int value) {
      this.b.setToIndex(value);
   }

   static class a_2 extends c {
      @Override
      public void a(AccessibilityRecord record, int value) {
         record.setMaxScrollX(value);
      }

      @Override
      public void b(AccessibilityRecord record, int value) {
         record.setMaxScrollY(value);
      }
   }

   static class b extends f.a_2 {
   }

   static class c {
      public void a(AccessibilityRecord record, int value) {
      }

      public void b(AccessibilityRecord record, int value) {
      }
   }
}
