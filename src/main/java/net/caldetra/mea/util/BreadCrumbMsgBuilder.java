package net.caldetra.mea.util;

/**
 * Collects breadcrumb messages and joins them into one text.
 */
public interface BreadCrumbMsgBuilder {

    String build();

    BreadCrumbMsgBuilder add(String breadCrumbMsg);

    BreadCrumbMsgBuilder clear();
}
