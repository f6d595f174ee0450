package tagit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** JAD lines that a test class adds to, or puts in place of, those of src/main/jad/TAGit.jad. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Jad {
    String[] value();
}
