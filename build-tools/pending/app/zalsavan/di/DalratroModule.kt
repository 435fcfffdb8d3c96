// Build placeholder, not app code: compiled only while app/zalsavan/di/DalratroModule.kt is listed
// in excluded-sources.txt (the pickup screens are not in the build yet). An empty module.
package app.zalsavan.di

import org.koin.dsl.module

val module = module { }
