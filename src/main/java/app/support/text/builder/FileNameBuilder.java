package app.support.text.builder;

public class FileNameBuilder {

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    public static String build(StringBuilder builder, String name, String tail) {
        return builder.append(name).append(tail).toString();
    }
}
