/*
 * Lists three build environments, each constructed with a lowercase label string.
 */
package com.es.CEdev.utils

enum class Environment2(label: String){
   STAGING("staging"),
   DEBUG ("debug"),
   RELEASE ("release")
}
