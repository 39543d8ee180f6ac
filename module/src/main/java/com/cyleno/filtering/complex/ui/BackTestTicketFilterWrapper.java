/*
 * Builds, for back-testing, a tree of ticket-filter wrappers that mirrors the filter node tree, so
 * each evaluation can be traced to the nodes involved. Each wrapper reaches its node's
 * RejectedDrawsList through the node lookup: it records the current draw when it rejects a ticket
 * and counts evaluations; a node without such a list records nothing. Callers build the tree with
 * create, set the draw being tested with setCurrentDraw, then call prepare, accept and finish;
 * groups pass the draw and reset on to every child.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.filtering.complex.InvertedTicketFilter;
import com.cyleno.filtering.impl.Utils;

import java.io.IOException;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.util.Lookup;

abstract class BackTestTicketFilterWrapper implements TicketFilter {

  /**
   * The node whose lookup holds the RejectedDrawsList; a group also hands it out as the failed
   * node.
   */
  protected final Node    node;
  /**
   * Draw that storeRejectedDraw records; while it is null, rejections are not recorded.
   */
  protected Draw          currentDraw;

  private BackTestTicketFilterWrapper(Node node) {
    this.node = node;
  }

  /**
   * Returns the node blamed for the last rejection; for a group this is null after an accepted
   * ticket.
   */
  public abstract Node getFailedFilterNode();

  public void setCurrentDraw(Draw d) {
    this.currentDraw = d;
  }

  /**
   * Clears the rejection list of this node only; GroupWrapper extends it to the whole subtree.
   */
  public void reset() {
    RejectedDrawsList lst = node.getLookup().lookup(RejectedDrawsList.class);
    if (null != lst)
      lst.clear();
  }

  protected final void storeRejectedDraw() {
    if (null != currentDraw) {
      RejectedDrawsList lst = node.getLookup().lookup(RejectedDrawsList.class);
      if (null != lst)
        lst.add(currentDraw);
    }
  }

  protected final void incrementDrawCounter() {
    RejectedDrawsList lst = node.getLookup().lookup(RejectedDrawsList.class);
    if (null != lst)
      lst.incrementCounter();
  }

  /**
   * A group setting becomes a GroupWrapper with wrapped children; any other setting becomes a
   * SingleWrapper around its one created filter. In both cases the parent group's
   * isAcceptMatchingTickets decides inversion, so a child set to reject matching tickets passes
   * exactly when its own test fails.
   */
  public static BackTestTicketFilterWrapper create(Node filterNode, FilterSettings filterSettings) {
    if (filterSettings instanceof GroupFilterSettings) {
      GroupFilterSettings group = (GroupFilterSettings)filterSettings;
      BackTestTicketFilterWrapper[] children = createChildrenWrappers(filterNode, group);
      boolean inverted = false;
      Node parentNode = filterNode.getParentNode();
      if (null != parentNode) {
        GroupFilterSettings parentGroup = parentNode.getLookup().lookup(GroupFilterSettings.class);
        if (null != parentGroup)
          inverted = !parentGroup.isAcceptMatchingTickets(filterSettings);
      }
      return new GroupWrapper(filterNode, group, children, inverted);
    }
    // createFilters(1) is asked for a single filter, and only that one is used.
    TicketFilter filter = filterSettings.createFilters(1)[0];
    Node parentNode = filterNode.getParentNode();
    if (null != parentNode) {
      GroupFilterSettings group = parentNode.getLookup().lookup(GroupFilterSettings.class);
      if (null != group) {
        boolean acceptMatchingTickets = group.isAcceptMatchingTickets(filterSettings);
        filter = InvertedTicketFilter.create(new TicketFilter[]{filter}, acceptMatchingTickets)[0];
      }
    }
    return new SingleWrapper(filterNode, filter);
  }

  /**
   * The result follows the order of the group's active filters, not the order of the child nodes.
   */
  private static BackTestTicketFilterWrapper[] createChildrenWrappers(Node groupNode, GroupFilterSettings group) {
    List<FilterSettings> activeFilters = group.getActiveFilters();
    Node[] childrenNodes = groupNode.getChildren().getNodes();
    BackTestTicketFilterWrapper[] res = new BackTestTicketFilterWrapper[activeFilters.size()];
    for (int i = 0; i < activeFilters.size(); i++) {
      FilterSettings fs = activeFilters.get(i);
      Node childNode = findNode(childrenNodes, fs);
      if (null == childNode) {
        // An active filter with no matching child node gets Utils.REJECT_ALL_FILTER, bound to the
        // group node, so any draw it records goes to the group's list.
        res[i] = new SingleWrapper(groupNode, Utils.REJECT_ALL_FILTER);
      } else {
        res[i] = create(childNode, fs);
      }
    }
    return res;
  }

  /**
   * Matches by identity, so the node must hold the very FilterSettings instance.
   */
  private static Node findNode(Node[] nodes, FilterSettings filter) {
    for (Node n : nodes) {
      if (filter == n.getLookup().lookup(FilterSettings.class))
        return n;
    }
    return null;
  }

  private static class SingleWrapper extends BackTestTicketFilterWrapper {

    private final TicketFilter filter;

    private SingleWrapper(Node filterNode, TicketFilter filter) {
      super(filterNode);
      this.filter = filter;
    }

    public void prepare(TicketConfig config, Lookup c) throws IOException {
      filter.prepare(config, c);
    }

    /**
     * The draw is recorded only on rejection, but the counter rises on every call, so the list can
     * compare rejections with evaluations.
     */
    public boolean accept(TicketNumbers t) throws IOException {
      boolean res = filter.accept(t);
      if (!res)
        storeRejectedDraw();
      incrementDrawCounter();
      return res;
    }

    public void finish() {
      filter.finish();
    }

    public Node getFailedFilterNode() {
      return node;
    }
  }

  private static class GroupWrapper extends BackTestTicketFilterWrapper {

    private final int                          minToPass;
    private final int                          maxToPass;
    private final BackTestTicketFilterWrapper[] children;
    private TaskController                     c;
    private Node                               failedNode;
    private final boolean                      inverted;

    public GroupWrapper(Node filterNode, GroupFilterSettings group,
        BackTestTicketFilterWrapper[] children, boolean inverted) {
      super(filterNode);
      this.minToPass = group.getMinToPass();
      this.maxToPass = group.getMaxToPass();
      this.children = children;
      this.inverted = inverted;
    }

    /**
     * prepare must run before accept, because c is assigned only here; without a TaskController in
     * the lookup a stub that never cancels is used.
     */
    public void prepare(TicketConfig config, Lookup l) throws IOException {
      this.c = l.lookup(TaskController.class);
      if (null == c)
        this.c = new TaskController() {
          public boolean isCancelRequested() {
            return false;
          }

          public void progress(String message) {
          }
        };
      for (TicketFilter f : children) {
        f.prepare(config, l);
        if (c.isCancelRequested())
          break;
      }
    }

    /**
     * Every child is evaluated even after the outcome is settled, so each child records its own
     * rejections and counts. Example with three children, minToPass 2 and maxToPass 3: results
     * true, false, true give p = 2, so the ticket is accepted and !inverted is returned. The
     * failed node is the first rejecting child, or the first child that pushed p past maxToPass.
     */
    public boolean accept(TicketNumbers t) throws IOException {
      failedNode = null;
      int p = 0;
      for (int i = 0; i < children.length; i++) {
        // On cancel the loop stops early and p counts only the children checked so far.
        if (c.isCancelRequested())
          break;
        boolean res = children[i].accept(t);
        if (res) {
          p++;
          if (p > maxToPass)
            if (null == failedNode)
              failedNode = children[i].getFailedFilterNode();
        } else if (null == failedNode) {
          failedNode = children[i].getFailedFilterNode();
        }
      }
      // An Integer.MIN_VALUE minToPass means every child must pass; with three children, p = 2
      // rejects.
      if (p > maxToPass || (p < minToPass && minToPass >= 0) || (minToPass == Integer.MIN_VALUE && p < children.length)) {
        //always need to store cause it was finally rejected
        storeRejectedDraw();
        return inverted;
      }
      // An accepted ticket leaves no failed node, even if some children rejected it.
      failedNode = null;
      return !inverted;
    }

    public void finish() {
      for (TicketFilter f : children)
        f.finish();
    }

    public Node getFailedFilterNode() {
      return failedNode;
    }

    @Override
    public void setCurrentDraw(Draw d) {
      super.setCurrentDraw(d);
      for (BackTestTicketFilterWrapper child:children)
        child.setCurrentDraw(d);
    }

    @Override
    public void reset() {
      super.reset();
      for (BackTestTicketFilterWrapper child:children)
        child.reset();
    }
  }

}
