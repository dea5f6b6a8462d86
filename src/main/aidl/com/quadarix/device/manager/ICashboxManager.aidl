package com.quadarix.device.manager;

interface ICashboxManager {
}
