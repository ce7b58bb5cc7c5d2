/*
 * Declares how an implementer is given the data to save and a thread.
 */
package com.elnetra;

import net.minecraft.class_2487;

public interface ISaveData {

    void setToSave(class_2487 data);

    void setThread(Thread thread);
}
