/*
 * Applies three values to three Compose nodes in a fixed order, with all three
 * ComposeModifierUtils.updateNode calls placed between composer.E() and composer.i(). Each call
 * takes a node argument, a value and a different member of the ComposeUiNode companion.
 */
package app.dialogs;

import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.LayoutDirection;

import compose.ComposeModifierUtils;
import layout.LayoutAlignment;

/**
 * Jetpack Compose helper that stood in AppUtils. It is left out of the build: it calls Compose runtime classes
 * that this build's AndroidX versions can't take (see the README).
 */
public final class ComposeLayoutNodes {
    /**
     * The three updateNode calls run in this order between composer.E() and composer.i(). The node
     * returned wraps layoutDirectionNode.
     */
    public static androidx.compose.runtime.N layoutNode(androidx.compose.runtime.d_2 composer, ComposeUiNode.Companion companion,
            androidx.compose.runtime.d_2 measurePolicyNode, androidx.compose.ui.layout.s_2 measurePolicy,
            androidx.compose.runtime.d_2 modifierNode, LayoutAlignment alignment,
            androidx.compose.runtime.d_2 densityNode, LayoutDirection layoutDirection,
            androidx.compose.runtime.d_2 layoutDirectionNode) {
        composer.E();
        ComposeModifierUtils.updateNode(measurePolicyNode, measurePolicy, companion.d());
        ComposeModifierUtils.updateNode(modifierNode, alignment, companion.b());
        ComposeModifierUtils.updateNode(densityNode, layoutDirection, companion.c());
        composer.i();
        // The result is built from layoutDirectionNode alone. The companion, the composer and the
        // other three node arguments play no part in what is returned.
        return androidx.compose.runtime.N.a(layoutDirectionNode);
    }
}
