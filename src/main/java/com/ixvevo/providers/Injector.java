/*
 * Lets a component inject an object and expose its ObjectGraph.
 */
package com.ixvevo.providers;

import dagger.ObjectGraph;

public interface Injector {
    void inject(Object classToInject);
    ObjectGraph getObjectGraph();
}
