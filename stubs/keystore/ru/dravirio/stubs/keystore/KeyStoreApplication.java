// Part of the device key store stand-in: the Application that robolectric.properties names, so
// the in-memory AndroidKeyStore is there before anything builds a TokenStore.
package ru.dravirio.stubs.keystore;

import android.app.Application;

public class KeyStoreApplication extends Application {
  @Override
  public void onCreate() {
    FakeAndroidKeyStore.install(); // before super.onCreate(): fresh, empty key store per test
    super.onCreate();
  }
}
