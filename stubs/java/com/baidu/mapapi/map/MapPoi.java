// Stand-in for the Baidu map SDK's MapPoi (SDK not served by any registry). The stand-in map shows no POIs
// of its own, so none is ever tapped.
package com.baidu.mapapi.map;

public class MapPoi {
}
