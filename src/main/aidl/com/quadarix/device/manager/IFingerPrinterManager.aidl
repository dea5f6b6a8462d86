package com.quadarix.device.manager;

interface IFingerPrinterManager {
    int FingerPrinterOpen();
    int FingerPrinterClose();
    int FingerPrinterDetect(int printer_model);
    int FingerPrinterGetCollectNum(int printer_model);
    int FingerPrinterCollectFeature(int printer_model, int template_number, int template_start_position, int timeout);
    String FingerPrinterCollectFeatureReport(int printer_model);
    int FingerPrinterCollectTemplatePertime(int printer_model, int timeout);
    String FingerPrinterCollectTemplatePertimeReport(int printer_model);
    String FingerPrinterCombineTemplate(int printer_model);
    int FingerPrinterLoadTemplate(String str, int printer_model);
    int FingerPrinterLoadFeature(String str, int printer_model);
    int FingerPrinterVerify(int printer_model);
    String FingerPrinterInsertTemplate(int finger_area, String str, int printer_model);
    int FingerPrinterRemoveTemplate(int finger_area, String str, int printer_model);
    int FingerPrinterReadTemplateToBuf(int position, String str, int printer_model);
    int FingerPrinterCollectImage(int printer_model, int timeout, int image_type);
    String FingerPrinterCollectImageReport(int printer_model);
    String FingerPrinterUploadImage(int image_type, int printer_model);
    String FingerPrinterDownloadImage(int image_type, String filename, int printer_model);
    String FingerPrinterImageGenerateFeature(int printer_model);
    String FingerPrinterSearch(int printer_model, int key_start_position, int key_lenth);
    int FingerPrinterClear(int printer_model);
}
