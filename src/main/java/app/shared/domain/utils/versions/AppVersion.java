package app.shared.domain.utils.versions;

/**
 * An app version "major.minor.patch", as the app's version name and the server's required and
 * warning versions give it. Parts past the third and parts that are not numbers are ignored
 * ("4.2.0.JENKINS_BUILD" is 4.2.0); a missing part counts as 0.
 */
public class AppVersion implements Comparable<AppVersion> {
    public int major;
    public int minor;
    public int patch;

    public AppVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static AppVersion parse(String version) {
        int[] parts = new int[3];
        String[] pieces = version == null ? new String[0] : version.trim().split("\\.");
        for (int i = 0; i < parts.length && i < pieces.length; i++) {
            try {
                parts[i] = Integer.parseInt(pieces[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
        return new AppVersion(parts[0], parts[1], parts[2]);
    }

    @Override
    public int compareTo(AppVersion other) {
        if (major != other.major) {
            return Integer.compare(major, other.major);
        }
        if (minor != other.minor) {
            return Integer.compare(minor, other.minor);
        }
        return Integer.compare(patch, other.patch);
    }
}
