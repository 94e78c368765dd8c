<?xml version="1.0" encoding="UTF-8"?>
<Status>
<TapeDriveInfo><Name>Drive 1</Name><Type>LTO-4</Type><Status>Ready</Status><SerialNumber>HU1001</SerialNumber></TapeDriveInfo>
<TapeDriveInfo><Name>Drive 2</Name><Type>LTO-4</Type><Status>Cleaning</Status><SerialNumber>HU1002</SerialNumber></TapeDriveInfo>
</Status>
