<?xml version="1.0" encoding="UTF-8"?>
<Config>
<EnclosureInfo><Name>Frame 1</Name><Type>Control</Type><Status>Good</Status><SerialNumber>PX7F1001</SerialNumber></EnclosureInfo>
<EnclosureInfo><Name>Frame 2</Name><Type>Expansion</Type><Status>Good</Status><SerialNumber>PX7F1002</SerialNumber></EnclosureInfo>
</Config>
