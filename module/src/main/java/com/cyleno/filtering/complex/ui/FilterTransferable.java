/*
 * Moves filter settings through the clipboard and drag-and-drop. The flow starts when a filter
 * node is wrapped as a copy or cut node transfer. On paste, the target node is resolved to a group
 * and an insert index, and a PasteType is returned that copies, moves or reorders the filter when
 * run. Dropped files are loaded through the FilterRepository, and each file's root group is added
 * as a copy. Every successful paste ends by telling the affected complex filters that their
 * condition changed, so their node trees refresh.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.FilterRepository;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.ui.support.UserException;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.TransferHandler;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

/**
 * Clipboard and drag-and-drop of filters: a copied filter is pasted as a copy of its settings, a
 * cut one is moved from its group; dropped {@code .filter} files are added as groups.
 */
public final class FilterTransferable {

    private FilterTransferable() {
    }

    /** Copies filters (of a custom analyzer) so they can be pasted into a group or an analyzer. */
    public static Transferable createTransferable(FilterSettings[] filters) {
        // A single filter gives a plain node transfer, and several are wrapped in one
        // ExTransferable.Multi. Each filter gets a leaf node whose lookup holds only that filter,
        // so the paste side finds it by FilterSettings lookup.
        if (filters.length == 1) {
            return createTransferable(new AbstractNode(Children.LEAF, Lookups.fixed(filters[0])), true);
        }
        Transferable[] all = new Transferable[filters.length];
        for (int i = 0; i < filters.length; i++) {
            all[i] = createTransferable(new AbstractNode(Children.LEAF, Lookups.fixed(filters[i])), true);
        }
        return new ExTransferable.Multi(all);
    }

    /** Whether the transfer holds a copied or cut filter. */
    public static boolean canImport(TransferHandler.TransferSupport support) {
        Transferable t = support.getTransferable();
        // Only the presence of a copied or cut node is checked here; whether it carries a
        // FilterSettings is decided later, when the paste type is built.
        return null != NodeTransfer.node(t, NodeTransfer.CLIPBOARD_COPY) || null != NodeTransfer.node(t, NodeTransfer.CLIPBOARD_CUT);
    }

    static Transferable createTransferable(Node node, boolean copy) {
        // Returns null for nodes without filter settings, so callers must treat null as "nothing
        // to transfer".
        if (null == node.getLookup().lookup(FilterSettings.class)) {
            return null;
        }
        return NodeTransfer.transferable(node, copy ? NodeTransfer.CLIPBOARD_COPY : NodeTransfer.CLIPBOARD_CUT);
    }

    /**
     * Paste into the group of the node, or after the node into its parent group.
     */
    static PasteType createPasteType(Transferable t, Node target) {
        // A read-only complex filter accepts no paste; targets without a ComplexFilter in their
        // lookup fall through to the generic paste.
        ComplexFilter cf = target.getLookup().lookup(ComplexFilter.class);
        if (null != cf && cf.isReadonly()) {
            return null;
        }
        return createGenericPasteType(t, target);
    }

    public static PasteType createGenericPasteType(Transferable t, Node target) {
        Node groupNode = target;
        int index = -1;
        // When the target is itself a group, the filter goes into it with index -1. Otherwise it
        // goes into the parent group just after the target: a target at position 2 gives index 3.
        // If the target is not found in the parent's list, indexOf gives -1 and the index becomes
        // 0.
        if (!(target.getLookup().lookup(FilterSettings.class) instanceof GroupFilterSettings)) {
            groupNode = target.getParentNode();
            if (null == groupNode) {
                return null;
            }
            GroupFilterSettings parent = groupNode.getLookup().lookup(GroupFilterSettings.class);
            index = parent.getSubFilters().indexOf(target.getLookup().lookup(FilterSettings.class)) + 1;
        }
        final GroupFilterSettings group = groupNode.getLookup().lookup(GroupFilterSettings.class);
        final int insertAt = index;
        final Node copied = NodeTransfer.node(t, NodeTransfer.CLIPBOARD_COPY);
        final Node cut = NodeTransfer.node(t, NodeTransfer.CLIPBOARD_CUT);
        // A copy takes precedence when the transfer holds both a copied and a cut node.
        final Node source = null != copied ? copied : cut;
        if (null == group || null == source) {
            return null;
        }
        final FilterSettings filter = source.getLookup().lookup(FilterSettings.class);
        // Pasting a group onto itself is refused by identity comparison.
        if (null == filter || filter == group) {
            return null;
        }
        final Node targetNode = target;
        return new PasteType() {
            @Override
            public Transferable paste() throws IOException {
                try {
                    if (null != copied) {
                        group.add(copy(filter), insertAt);
                    } else {
                        // A cut filter is moved only when its node's parent carries a
                        // GroupFilterSettings; otherwise the paste does nothing.
                        Node parent = cut.getParentNode();
                        GroupFilterSettings sourceGroup = null == parent ? null : parent.getLookup().lookup(GroupFilterSettings.class);
                        if (null == sourceGroup) {
                            return null;
                        }
                        if (sourceGroup == group) {
                            // within its group the filter moves as a reorder does; the index counts
                            // the filter still in place
                            int from = group.getSubFilters().indexOf(filter);
                            int size = group.getSubFilters().size();
                            // Example with a group of 5 filters: moving from 1 to insertAt 4 calls
                            // move(1, 3), because removing the filter shifts later ones down.
                            // insertAt 0 with from 2 calls move(2, 0) unchanged. A negative
                            // insertAt means the end, so move(from, 4).
                            group.move(from, insertAt < 0 ? size - 1 : insertAt > from ? insertAt - 1 : insertAt);
                        } else {
                            // added first, so a filter the group refuses stays in its source group
                            group.add(filter, insertAt);
                            sourceGroup.remove(filter);
                        }
                    }
                } catch (UserException uE) {
                    // A refused change is shown to the user and skips the change notification.
                    uE.showPresenter();
                    return null;
                }
                // Both the target's and the cut source's complex filters are notified, so both
                // trees rebuild their children.
                notifyChanged(targetNode, cut);
                return null;
            }
        };
    }

    static PasteType createFileListPasteType(final Transferable t, final Node target, final int index) {
        final GroupFilterSettings group = target.getLookup().lookup(GroupFilterSettings.class);
        if (null == group) {
            return null;
        }
        return new PasteType() {
            @Override
            public Transferable paste() throws IOException {
                List<?> files;
                try {
                    // A transfer without a file list pastes nothing; with javaFileListFlavor, each
                    // element is a java.io.File.
                    files = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);
                } catch (UnsupportedFlavorException ex) {
                    return null;
                }
                int at = index;
                for (Object o : files) {
                    // Files that have no FileObject are skipped silently.
                    FileObject fo = FileUtil.toFileObject(FileUtil.normalizeFile((File) o));
                    if (null == fo) {
                        continue;
                    }
                    try {
                        DataObject dob = FilterRepository.getDefault().loadFrom(fo);
                        ComplexFilter loaded = dob.getLookup().lookup(ComplexFilter.class);
                        // The loaded root is deep-copied, so the group does not share settings
                        // objects with the loaded document. The copy is renamed after the filter's
                        // display name.
                        GroupFilterSettings copy = (GroupFilterSettings) copy(loaded.getRoot());
                        copy.setGroupName(loaded.getDisplayName());
                        group.add(copy, at);
                        // Advancing the index keeps several dropped files in drop order; a
                        // negative index is left as it is.
                        if (at >= 0) {
                            at++;
                        }
                    } catch (UserException uE) {
                        // A failing file is reported or logged, and the loop continues with the
                        // remaining files.
                        uE.showPresenter();
                    } catch (IOException ioE) {
                        Logger.getLogger(FilterTransferable.class.getName()).log(Level.INFO, null, ioE);
                    }
                }
                notifyChanged(target, null);
                return null;
            }
        };
    }

    private static void notifyChanged(Node target, Node cut) {
        // The source filter is notified only when it differs from the target's, to avoid a second
        // refresh of the same tree.
        ComplexFilter cf = target.getLookup().lookup(ComplexFilter.class);
        if (null != cf) {
            cf.notifyFilterConditionChanged();
        }
        ComplexFilter source = null == cut ? null : cut.getLookup().lookup(ComplexFilter.class);
        if (null != source && source != cf) {
            source.notifyFilterConditionChanged();
        }
    }

    /**
     * A deep copy of the settings, made through the serialization of the filter documents.
     */
    static FilterSettings copy(FilterSettings filter) throws IOException {
        // The settings are written to a byte array and read back, which yields a new object graph.
        // Closing the output stream first flushes it, so the read sees the whole object.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = Serialization.getDefault().getObjectOutputStream(bos);
        oos.writeObject(filter);
        oos.close();
        ObjectInputStream ois = Serialization.getDefault().getObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        try {
            FilterSettings res = (FilterSettings) ois.readObject();
            // The read copy is initialized against the current lottery's ticket configuration
            // before it is returned.
            FilterRepository.initialize(res, Lottery.getCurrent().getTicketConfig());
            return res;
        } catch (ClassNotFoundException ex) {
            throw new IOException(ex);
        } finally {
            ois.close();
        }
    }
}
