/*
 * Reads the app's own package info and checks two things the system relies on. Every declared
 * activity, receiver and service must name a public, non-abstract class with a public no-argument
 * constructor. Each of two widget providers must name an appwidget-provider xml whose
 * initialLayout inflates and that sets minWidth and minHeight. Bad components are gathered into
 * one list, so a single run names them all.
 */
package com.fenneLin.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The system makes each component declared in the manifest itself, so each must be a public class
 * with a public constructor without arguments; a widget provider's xml must name a layout that
 * inflates.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestComponentsTest {
	/**
	 * The Android attribute namespace, needed to read android: attributes from the provider xml.
	 */
	private static final String NS = "http://schemas.android.com/apk/res/android";

	@Test
	public void declaredComponentsCanBeMade() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The flags fill the activities, receivers and services arrays; for a kind not asked for,
		// or with nothing declared, its array is null and the loop over it throws.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
		List<ComponentInfo> all = new ArrayList<ComponentInfo>();
		for (ActivityInfo a : info.activities)
			all.add(a);
		for (ActivityInfo r : info.receivers)
			all.add(r);
		for (ServiceInfo s : info.services)
			all.add(s);
		List<String> bad = new ArrayList<String>();
		for (ComponentInfo c : all) {
			// Class.forName throws when a declared name has no class, which fails the test before
			// the list is checked.
			Class<?> cls = Class.forName(c.name);
			boolean ok = Modifier.isPublic(cls.getModifiers()) && !Modifier.isAbstract(cls.getModifiers());
			try {
				// getConstructor finds only public constructors, so NoSuchMethodException covers a
				// no-argument constructor that is missing as well as one that is not public.
				Constructor<?> ctor = cls.getConstructor();
				ok &= Modifier.isPublic(ctor.getModifiers());
			} catch (NoSuchMethodException e) {
				ok = false;
			}
			if (!ok)
				bad.add(c.name);
		}
		// Compared with an empty list, so the failure message shows every bad name.
		assertEquals("declared but not makeable by the system", new ArrayList<String>(), bad);
	}

	@Test
	public void widgetProvidersNameTheirLayouts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		for (String name : new String[] { "com.fenneLin.widget.WidgetProvider4x2", "com.fenneLin.widget.WidgetProvider4x4" }) {
			ActivityInfo receiver = pm.getReceiverInfo(new ComponentName(app, name), PackageManager.GET_META_DATA);
			// The provider's metadata holds the resource id of its xml.
			int xml = receiver.metaData.getInt("android.appwidget.provider");
			XmlResourceParser parser = app.getResources().getXml(xml);
			// Skips the document start and anything before it up to the root element.
			while (parser.next() != XmlPullParser.START_TAG) {
			}
			assertEquals("appwidget-provider", parser.getName());
			// 0 is the default when the attribute is missing or is not a resource reference, which
			// the next assertion rejects.
			int layout = parser.getAttributeResourceValue(NS, "initialLayout", 0);
			assertTrue(name + " names no initial layout", layout != 0);
			assertNotNull(LayoutInflater.from(app).inflate(layout, null));
			assertTrue(parser.getAttributeValue(NS, "minWidth") != null && parser.getAttributeValue(NS, "minHeight") != null);
		}
	}
}
