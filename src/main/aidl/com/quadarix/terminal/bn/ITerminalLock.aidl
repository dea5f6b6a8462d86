package com.quadarix.terminal.bn;

interface ITerminalLock {
    int TerminalLockLock();
    int TerminalLockUnkLock();
    int TerminalLockLockGet();
}
