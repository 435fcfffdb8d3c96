package app.callback;

import com.selveno.domain.models.genericLayout.GenericModuleData;

/**
 * Provides generic module data.
 */
public interface ModuleDataProvider {
    /**
     * Returns the data of a module.
     *
     * @param moduleId The ID of the module
     * @return the module data
     */
    GenericModuleData fetchModuleData(int moduleId);
}
