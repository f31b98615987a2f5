// Stand-in for the taobao ACCS push SDK's connection base class (push SDK inside the Umeng push AAR, which cannot load
// here): only the type that BaseConnection$1 takes.
package com.taobao.accs.net;

public abstract class b {
}
