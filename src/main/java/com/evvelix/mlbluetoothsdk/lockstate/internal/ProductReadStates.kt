/*
 * Reads a product's lock state and hands it to product.lockState. In bootloader mode it switches
 * to the bootloader transition instead. Otherwise it sends the primary read's result alone or
 * merged with a secondary read. Both callbacks share the local variables, so the secondary
 * callback sends whatever the primary callback has stored by then.
 */
package com.evvelix.mlbluetoothsdk.lockstate.internal

import com.evvelix.mlbluetoothsdk.MLProduct
import com.evvelix.mlbluetoothsdk.enums.CommandType
import com.evvelix.mlbluetoothsdk.utility.Logger
import kotlin.jvm.JvmStatic

internal class ProductReadStates {

  companion object {

    @JvmStatic
    fun read(product: MLProduct) {
      if (product.inBootLoaderMode) {
        product.lockState.transitionToBootloader()
        return
      }
      var primaryState: Mechanism.UnlockedAndOpen? = null
      var secondaryState: Mechanism.UnlockedAndOpen? = null
      var keypadActive = false
      var jammed = false
      var tampered = false

      product.readPrimaryLockState { state, e ->
        if (e != null) {
          Logger.debugException(e)
        } else {
          primaryState =
            Mechanism.UnlockedAndOpen(state.isUnlocked, state.isOpen)
          keypadActive = state.isKeypadActive
          jammed = state.isJammed
          tampered = state.isTampered
          // Products without the secondary read command report here, with a null secondary state.
          if (!product.manager.memoryMap.hasCommand(CommandType.ReadSecondaryLockState)) {
            product.lockState.update(
              primaryState, null,
              keypadActive, tampered, jammed
            )
          }
        }
      }
      // The secondary read runs only with more than one mechanism option, and its failure still
      // reports the primary values. primaryState is null there if the primary read failed.
      if (product.mechanismOptions().size > 1) {
        product.readSecondaryLockState { state, e ->
          if (e != null) {
            product.lockState.update(
              primaryState, null,
              keypadActive, tampered, jammed
            )
          } else {
            secondaryState =
              Mechanism.UnlockedAndOpen(state.isUnlocked, state.isOpen)
            // Keypad activity is taken from the secondary reading, while the tamper and jam flags
            // come from the primary reading.
            product.lockState.update(
              primaryState, secondaryState,
              state.isKeypadActive, tampered, jammed
            )
          }
        }
      }
    }
  }

}
