// Stand-in for Cling's Namespace (the path layout of descriptor and control URIs; none here).
package org.fourthline.cling.model;

public class Namespace {
}
