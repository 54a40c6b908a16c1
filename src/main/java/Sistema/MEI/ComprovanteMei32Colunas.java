/*
 * Builds the MEI receipt text for printers of 32 columns or fewer on top of
 * ImpressaoDanfe32Colunas, appending to the builder from getSb(). It follows the same plan as the
 * wide layout but uses different text helpers: it replaces the header and consumer sections and
 * empties the NFC-e identification and QR code sections.
 */
package Sistema.MEI;

import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;

import evdemex.nfce.ImpressaoDanfe32Colunas;
import evdemex.pojo.nfce.DanfeNfce;

public class ComprovanteMei32Colunas extends ImpressaoDanfe32Colunas{

    public ComprovanteMei32Colunas(DanfeNfce danfeNfce, Integer[] colunas) {
        super(danfeNfce, colunas);
    }

    @Override
    public void imprimirCabecalho() {
        getSb().append(getTraco());
        getSb().append(LeitorSenhaFactory.decodeString("")).append(ReimprimeComprovanteAcao.decodeText(""));
        getSb().append(LeitorSenhaFactory.decodeString("")).append(ReimprimeComprovanteAcao.decodeText(""));
        getSb().append(LeitorSenhaFactory.decodeString("")).append(ReimprimeComprovanteAcao.decodeText(""));
        getSb().append(getTraco());

        String serie = new StringBuilder().append(LeitorSenhaFactory.decodeString("")).append(getDanfeNfce().getSerie()).append(ReimprimeComprovanteAcao.decodeText("")).append(getDanfeNfce().getNumero()).toString();
        String dataEmissao = new StringBuilder().append(LeitorSenhaFactory.decodeString("")).append(getDanfeNfce().getDataHora()).toString();
        // Unlike the wide layout, no width is computed here. Serie and date are joined by a fixed
        // fragment, and nothing in this method fits them to 32 columns.
        getSb().append(serie).append(ReimprimeComprovanteAcao.decodeText("")).append(dataEmissao).append(LeitorSenhaFactory.decodeString(""));
    }

    @Override
    public void imprimirConsumidor() {
        // A null consumer adds nothing, not even the closing dash line.
        if(getDanfeNfce().getConsumidor()!=null){
            getSb().append(ReimprimeComprovanteAcao.decodeText("")).append(LeitorSenhaFactory.decodeString(""));
            // The consumer text is split on a separator from decodeText, and each piece is wrapped
            // between two fixed fragments.
            for (String item : getDanfeNfce().getConsumidor().split(ReimprimeComprovanteAcao.decodeText(""))) {
                getSb().append(LeitorSenhaFactory.decodeString("")).append(item).append(ReimprimeComprovanteAcao.decodeText(""));
            }
            getSb().append(getTraco());
        }
    }

    @Override
    public void imprimirIdentificacaoNfce() {
        
    }

    @Override
    public void imprimirQrCode() {

    }
}
