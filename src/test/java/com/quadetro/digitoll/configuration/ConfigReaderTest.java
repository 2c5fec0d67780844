/*
 * ConfigReader serves a setting from the Hashtable kept in the session under
 * ConfigReader.SETTINGS. After reset drops that copy, the same read, with no database connection
 * on the request, yields an empty string.
 */
package com.quadetro.digitoll.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.quadetro.digitoll.FakeHttp;

class ConfigReaderTest {

  @Test
  void aSettingReadInTheSessionStaysUntilLogout() {
    FakeHttp http = new FakeHttp();
    Hashtable<String, String> settings = new Hashtable<>();
    settings.put("uploadDirectory", "/var/uploads");
    http.request.getSession().setAttribute(ConfigReader.SETTINGS, settings);

    assertEquals("/var/uploads", ConfigReader.getSetting(http.request, "uploadDirectory"));

    ConfigReader.reset(http.request);
    // without the session's copy and without a connection nothing can be read
    assertEquals("", ConfigReader.getSetting(http.request, "uploadDirectory"));
  }
}
