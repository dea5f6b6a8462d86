package com.quadarix.device.manager;

interface ICustomScreenManager {
}
