package io.dcloud.uniplugin;

import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts an example (a Robolectric-run class) outside surefire: mvn -q test-compile exec:exec@example -Dexample=CLASS.
 * Robolectric leaves non-daemon threads behind, so this ends the JVM itself.
 */
public class RunExample {
    public static void main(String[] args) throws Exception {
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        Result result = core.run(Class.forName(args[0]));
        System.exit(result.wasSuccessful() && result.getRunCount() > 0 ? 0 : 1);
    }
}
