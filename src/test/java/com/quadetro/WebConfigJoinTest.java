/*
 * Reads both descriptors from the source tree with DOM and loads each class they name through the
 * test's own class loader. A wrong name fails with ClassNotFoundException, and a class of the
 * wrong kind fails the assignability check. The last test walks the compiled classes on disk
 * instead. All paths are relative, so the tests must run from the project root after a build.
 */
package com.quadetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks that web.xml and struts-config.xml join the classes that the build holds: every class they name
 * exists and has the right type, and every concrete BaseAction subclass is mapped at its path.
 */
class WebConfigJoinTest {

  private static final Path WEB_INF = Path.of("src/main/webapp/WEB-INF");
  private final ClassLoader loader = getClass().getClassLoader();

  private static Document read(String name) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(false);
    // Turns off fetching of an external DTD named in a DOCTYPE, so parsing needs no network and no
    // DTD file; the factory throws if its parser does not know this feature.
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return factory.newDocumentBuilder().parse(WEB_INF.resolve(name).toFile());
  }

  private static List<Element> elements(Document doc, String tag) {
    // Matches at any depth and in document order, so nested elements with the same tag are
    // included too.
    NodeList nodes = doc.getElementsByTagName(tag);
    List<Element> list = new ArrayList<>();
    for (int i = 0; i < nodes.getLength(); i++) {
      list.add((Element) nodes.item(i));
    }
    return list;
  }

  private static String text(Element parent, String tag) {
    // Takes the first matching descendant; when there is none, item(0) is null and the test stops
    // with a NullPointerException instead of an assertion message.
    return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
  }

  private void assertType(String className, Class<?> type) throws ClassNotFoundException {
    // Passing false skips static initializers, so loading a class here runs none of its setup
    // code.
    Class<?> c = Class.forName(className, false, loader);
    assertTrue(type.isAssignableFrom(c), className + " is not a " + type.getName());
  }

  @Test
  void webXmlNamesServletsAndFiltersThatExist() throws Exception {
    Document web = read("web.xml");
    for (Element servlet : elements(web, "servlet")) {
      assertType(text(servlet, "servlet-class"), Servlet.class);
    }
    for (Element filter : elements(web, "filter")) {
      assertType(text(filter, "filter-class"), Filter.class);
    }
    // Only the first init-param in the document is checked, so this relies on the Struts config
    // parameter coming first.
    assertEquals("/WEB-INF/struts-config.xml", text(elements(web, "init-param").get(0), "param-value"));
  }

  @Test
  void strutsConfigNamesActionsAndFormsThatExist() throws Exception {
    Document struts = read("struts-config.xml");
    Set<String> forms = new HashSet<>();
    for (Element form : elements(struts, "form-bean")) {
      assertType(form.getAttribute("type"), ActionForm.class);
      assertTrue(forms.add(form.getAttribute("name")), "form-bean named twice: " + form.getAttribute("name"));
    }
    for (Element action : elements(struts, "action")) {
      String type = action.getAttribute("type");
      assertType(type, Action.class);
      // Drops the package prefix and turns dots into slashes; for example,
      // com.quadetro.digitoll.action.Foo must be mapped at /digitoll/action/Foo.
      String path = "/" + type.substring("com.quadetro.".length()).replace('.', '/');
      assertEquals(path, action.getAttribute("path"), "path of " + type);
      String form = action.getAttribute("name");
      // An absent name attribute reads as an empty string, so an action without a form passes.
      assertTrue(form.isEmpty() || forms.contains(form), "no form-bean " + form + " for " + type);
    }
  }

  @Test
  void everyConcreteBaseActionIsMapped() throws Exception {
    Class<?> base;
    try {
      base = Class.forName("com.quadetro.digitoll.db.BaseAction", false, loader);
    } catch (ClassNotFoundException notYetBuilt) {
      // With no BaseAction on the class path, the test returns and passes without checking
      // anything.
      return;
    }
    Map<String, String> mapped = new HashMap<>();
    for (Element action : elements(read("struts-config.xml"), "action")) {
      mapped.put(action.getAttribute("type"), action.getAttribute("path"));
    }
    List<String> missing = new ArrayList<>();
    for (String name : compiledClasses()) {
      Class<?> c = Class.forName(name, false, loader);
      // BaseAction itself and abstract subclasses are not required to be mapped.
      if (base.isAssignableFrom(c) && c != base && !Modifier.isAbstract(c.getModifiers())
          && !mapped.containsKey(name)) {
        missing.add(name);
      }
    }
    assertTrue(missing.isEmpty(), "actions not in struts-config.xml: " + missing);
  }

  private static List<String> compiledClasses() throws java.io.IOException {
    Path root = Path.of("target/classes");
    List<String> names = new ArrayList<>();
    try (Stream<Path> files = Files.walk(root.resolve("com/quadetro"))) {
      // Names are taken relative to target/classes, so com/quadetro/x/Y.class becomes
      // com.quadetro.x.Y; files with a '$' (nested and anonymous classes) are skipped, and the six
      // characters of ".class" are dropped.
      files.map(root::relativize).map(Path::toString)
          .filter(f -> f.endsWith(".class") && !f.contains("$"))
          .forEach(f -> names.add(f.substring(0, f.length() - 6).replace(File.separatorChar, '.')));
    }
    return names;
  }
}
