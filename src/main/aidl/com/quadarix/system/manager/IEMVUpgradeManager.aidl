package com.quadarix.system.manager;

interface IEMVUpgradeManager {
}
