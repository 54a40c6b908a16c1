/*
 * DANFE for the Smart POS printer: the 32-column layout, with the fixed column sizes 42, 32 and 16
 * instead of sizes read from a printer.
 */
package evdemex.nfce;

import evdemex.pojo.nfce.DanfeNfce;

// DANFE impresso na bobina da maquininha POS (Smart POS): layout de 32 colunas com as larguras fixas da impressora do POS
public class ImpressaoDanfeSmartPos extends ImpressaoDanfe32Colunas {

    private static final Integer[] COLUNAS_SMART_POS = {42, 32, 16};

    public ImpressaoDanfeSmartPos(DanfeNfce danfeNfce) {
        super(danfeNfce, COLUNAS_SMART_POS);
    }
}
