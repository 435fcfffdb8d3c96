package app.manufacturer;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's modules with their availability flags, kept in the preferences as JSON: modules are
 * looked up by name; features are the switches the settings page lists while they are in progress.
 */
public class InProgressModules {
    public List<Module> modules = new ArrayList<>();
    public List<Feature> features = new ArrayList<>();

    /**
     * The first module with this name (ignoring case), or null.
     */
    public Module getModule(String name) {
        for (Module module : modules) {
            if (module.name != null && module.name.equalsIgnoreCase(name)) {
                return module;
            }
        }
        return null;
    }

    public static class Module {
        public String identifier;
        public String name;
        public String title;
        public boolean available;
        public boolean enabled;
    }

    public static class Feature {
        public String key;
        public String title;
        public boolean enabled;
        public boolean inProgress;
    }
}
