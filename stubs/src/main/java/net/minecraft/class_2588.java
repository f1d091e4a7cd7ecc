// Stand-in for the game's translatable text: the key's value in any assets/*/lang/en_us.json on the classpath.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Unlike the game's translatable text, which draws on the selected language, this stub always uses
 * the en_us files found on the classpath. It reads them once and fills arguments with
 * String.format.
 */
public class class_2588 extends class_5250 {

  private static Map<String, String> translations;

  private final String key;
  private final Object[] args;

  public class_2588(String key, Object... args) {
    this.key = key;
    this.args = args;
  }

  /** The translation, its %s filled with the arguments; the key when it has none. */
  @Override
  protected String content() {
    String value = translations().getOrDefault(key, key);
    if (args.length == 0) {
      return value;
    }
    Object[] plain = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      // Text arguments are flattened to plain strings here, so their styles are lost, unlike in
      // the game.
      plain[i] = args[i] instanceof class_2561 text ? text.getString() : args[i];
    }
    return String.format(value, plain);
  }

  @Override
  protected class_5250 copyContent() {
    return new class_2588(key, args);
  }

  /** Reads every assets/NAMESPACE/lang/en_us.json once, from folders and jars on the classpath. */
  private static synchronized Map<String, String> translations() {
    if (translations == null) {
      Map<String, String> read = new HashMap<>();
      try {
        for (URL assets : Collections.list(class_2588.class.getClassLoader().getResources("assets"))) {
          if (assets.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) assets.openConnection()).getJarFile();
            for (var entry : Collections.list(jar.entries())) {
              if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                read(jar.getInputStream(entry), read);
              }
            }
          } else {
            try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
              for (Path lang : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                read(Files.newInputStream(lang), read);
              }
            }
          }
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      } catch (URISyntaxException e) {
        throw new IllegalStateException(e);
      }
      translations = read;
    }
    return translations;
  }

  private static void read(InputStream in, Map<String, String> into) throws IOException {
    try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
        into.put(entry.getKey(), entry.getValue().getAsString());
      }
    }
  }
}
