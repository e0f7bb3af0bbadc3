package host;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: runs the app from its launcher under Robolectric and reads typed commands, one a line:
 * screen | tap ID-OR-TEXT | type ID TEXT | enter ID | js METHOD [ARGS] | back | wait MS | shot FILE.png | allow | deny | touch X Y [TO_X TO_Y] | camera FILE.png |
 * install PACKAGE | launch KEY=VALUE... | quit. It ends at the end of input.
 * Run by build/start.sh (not by Surefire, which gives the test JVM no standard input).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        System.out.println("[host] server stand-in on " + System.getProperty("app.base_url"));
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] w = line.split("\\s+", 3);
            System.out.println("> " + line);
            try {
                switch (w[0]) {
                    case "screen": System.out.print(host.screen()); break;
                    case "tap": host.tap(line.substring(4).trim()); break;
                    case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "enter": host.enter(w[1]); break;
                    case "js": host.js(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": host.back(); break;
                    case "wait": host.idle(Long.parseLong(w[1])); break;
                    case "shot": host.screenshot(w[1]); System.out.println("[host] saved " + w[1]); break;
                    case "allow": host.answerPermissions(true); break;
                    case "deny": host.answerPermissions(false); break;
                    case "touch": {
                        String[] n = line.substring(5).trim().split("\\s+");
                        float x = Float.parseFloat(n[0]), y = Float.parseFloat(n[1]);
                        host.touch(x, y, n.length > 3 ? Float.parseFloat(n[2]) : x, n.length > 3 ? Float.parseFloat(n[3]) : y);
                        break;
                    }
                    case "camera": host.camera(w[1]); break;
                    case "install": host.install(w[1]); break;
                    case "launch": host.launchFromOutside(extras(line.substring(6).trim())); break;
                    case "quit": return;
                    default: System.out.println("[host] commands: screen, tap X, type ID TEXT, enter ID, js METHOD [ARGS], back, wait MS, shot FILE, allow, deny, touch X Y [TO_X TO_Y], camera FILE, install PACKAGE, launch KEY=VALUE..., quit");
                }
            } catch (Exception | Error e) {
                System.out.println("[host] " + e);
            }
        }
    }

    /** KEY=VALUE words (a value without spaces) as intent extras. */
    private static Bundle extras(String words) {
        Bundle extras = new Bundle();
        for (String kv : words.split("\\s+")) {
            if (kv.contains("=")) extras.putString(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        return extras;
    }
}
