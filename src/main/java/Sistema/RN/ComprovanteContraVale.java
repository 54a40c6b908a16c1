/*
 * Builds the printable lines of a ComprovanteContraVale for a customer, operation, document, value
 * and issue date. getComprovante adds a separator, the title and the filial name centred to the
 * fiscal printer's column count. It then adds the operation reference from getDescricaoOperacao,
 * the issue date, the customer name and CPF/CNPJ. It hands the value and closing lines to
 * imprimirValor and may add the document once more. PdvControl and its non-fiscal printer are
 * captured when the object is created, and every line goes into a single list field.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.Cliente;

public class ComprovanteContraVale {

    private PdvControl pc = PdvControl.getPdvControl();
    /**
     * This is read once at construction, and whether it is null decides the value layout in
     * imprimirValor.
     */
    private ImpressoraNaoFiscal impNaoFisc = pc.getImpressoraNaoFiscal();
    private Cliente cliente;
    private Operacao operacao;
    private String documento;
    private BigDecimal valor;
    private LocalDate dataEmissao;
    /**
     * The list is never cleared, so each call to getComprovante appends another full copy of the
     * receipt to it.
     */
    private List<String> comprovante = new ArrayList<>();

    public ComprovanteContraVale(Cliente cliente, Operacao operacao, String documento, BigDecimal valor, LocalDate dataEmissao) {
        this.cliente = cliente;
        this.operacao = operacao;
        this.documento = documento;
        this.valor = valor;
        this.dataEmissao = dataEmissao;
    }

    public List<String> getComprovante(boolean ehRelatorio) {
        // Property 882 for the session's filial gates both document lines: a null or zero value
        // omits them.
        Long propEspelhoReceita = PropriedadeRN.getInstance().getPropriedadeLong(pc.getSessao().getFilial(), 882);
        int cols = pc.getImpressoraFiscal().getNumeroColunas();
        String descTipoContraVale = getDescricaoOperacao(operacao, pc);
        comprovante.add("");
        comprovante.add(Util.replicate(ProvedorMonitoramentoFactory.decodeXorText(""), cols));
        comprovante.add(centralizar(DescontoAcrescimoFinalizador.decodeString(""), cols));
        comprovante.add("");
        comprovante.add(centralizar(pc.getSessao().getFilial().getNome(), cols));
        comprovante.add("");
        if (!Util.stringNullOrEmpty(descTipoContraVale)) {
            comprovante.add(descTipoContraVale);
        }
        if (!Util.longNullOuZero(propEspelhoReceita)) {
            comprovante.add(ProvedorMonitoramentoFactory.decodeXorText("") + documento);
        }
        comprovante.add(DescontoAcrescimoFinalizador.decodeString("") + Util.formataDataHora(dataEmissao, ProvedorMonitoramentoFactory.decodeXorText("")));
        comprovante.add(DescontoAcrescimoFinalizador.decodeString("") + cliente.getNome());
        comprovante.add(ProvedorMonitoramentoFactory.decodeXorText("") + cliente.getCpfCnpj());
        imprimirValor(ehRelatorio, cols);
        // This second document line also requires a non-ECF point of sale and a non-empty
        // documento. The earlier one needs only the property, so a null documento there is
        // concatenated as the text null.
        if (!pc.isPdvEcf() && !Util.stringNullOrEmpty(documento) && !Util.longNullOuZero(propEspelhoReceita)) {
            comprovante.add("");
            comprovante.add(DescontoAcrescimoFinalizador.decodeString("") + documento);
            comprovante.add("");
        }
        return comprovante;
    }

    private void imprimirValor(boolean ehRelatorio, int cols) {
        // Reports get a decoded prefix on the value line, while printed receipts get none but end
        // with a filled menu line.
        String prefixoPath = ehRelatorio ? ProvedorMonitoramentoFactory.decodeXorText("") : "";
        // The value is formatted to width 10 and then trimmed, so padding from formataNumero does
        // not reach the line.
        String valorPath = DescontoAcrescimoFinalizador.decodeString("")+ Util.formataNumero(valor, ProvedorMonitoramentoFactory.decodeXorText(""), 10).trim();
        // With a non-fiscal printer, the value line is preceded by a blank line and the prefix
        // follows the label; otherwise the prefix comes first.
        if(impNaoFisc != null) {
            comprovante.add("");
            comprovante.add(DescontoAcrescimoFinalizador.decodeString("") + prefixoPath + ProvedorMonitoramentoFactory.decodeXorText("") + valorPath);
        } else {
            comprovante.add(prefixoPath + DescontoAcrescimoFinalizador.decodeString("") + valorPath);
        }
        comprovante.add("");
        comprovante.add("");
        
        if(!ehRelatorio) {
            String textoMenu = ProvedorMonitoramentoFactory.decodeXorText("");
            // The fill completes the line to cols: with cols 48 and a 12-character textoMenu, the
            // decoded piece is repeated 36 times.
            comprovante.add(textoMenu + Util.replicate(DescontoAcrescimoFinalizador.decodeString(""), cols - textoMenu.length()));
        }
    }

    /**
     * Left-pads with (l - length) / 2 spaces using integer division, so a 20-character text in 48
     * columns gets 14. No right padding is added, and texto must not be null.
     */
    private String centralizar(String texto, int l) {
        int length = texto.length();
        return Util.replicate(' ', (l - length) / 2) + texto;
    }

    /**
     * Builds the operation reference from its document model. A null operation or an unmatched
     * model yields the empty string, which getComprovante leaves out.
     */
    private static String getDescricaoOperacao(Operacao operacao, PdvControl pdvControl) {
        String descricao = "";
        if (operacao == null) {
            return descricao;
        }
        String modeloNfce = operacao.getModeloNfce();
        if (modeloNfce == null) {
            // Without an NFC-e model the COO is used, and a stored COO of zero is replaced by the
            // fiscal printer's getCOO(0).
            int coo = operacao.getCoo().intValue();
            if (coo == 0) {
                coo = pdvControl.getImpressoraFiscal().getCOO(0);
            }
            return ProvedorMonitoramentoFactory.decodeXorText("") + coo;
        } else if (modeloNfce.equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
            return DescontoAcrescimoFinalizador.decodeString("") + operacao.getSerieNfce() + ProvedorMonitoramentoFactory.decodeXorText("") + operacao.getNumeroNfce();
        } else if (modeloNfce.equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
            // The SAT case pairs the SAT series with numeroNfce rather than a SAT-specific number.
            return DescontoAcrescimoFinalizador.decodeString("") + operacao.getSatSerie() + ProvedorMonitoramentoFactory.decodeXorText("") + operacao.getNumeroNfce();
        } else if (modeloNfce.equals(ModeloNotaFiscal.MEI_PDV.getId())) {
            return DescontoAcrescimoFinalizador.decodeString("") + operacao.getCoo();
        } else {
            return descricao;
        }
    }

    // Decodifica o texto aplicando XOR alternado com duas chaves, do último caractere para o primeiro.
    public static String decodeString(String isso ) {
        String str = isso;
        int teste = 2;
        teste ^= 5;
        teste <<= 4;
        if (teste >> 3 == 481) teste++;
        else teste--;
        char[] vetor = new char[str.length()];
        
        // segredoA and segredoB are rebuilt from the same fixed shift and XOR steps on every call,
        // so the keys are the same on every call.
        int segredoA = 2;
        segredoA <<= 2;
        segredoA = segredoA ^ 1;
        teste = 2;
        teste ^= 5;
        teste <<= 4;
        segredoA = teste ^ segredoA;
        
        int segredoB = 2;
        segredoB ^= 5;
        segredoB <<= 3;
        segredoB ^= 5;
        
        // Characters are taken in pairs from the end: the last index takes segredoB, the one
        // before takes segredoA, and so on. With an odd length, index 0 also takes segredoB, and
        // the output length always equals the input length.
        int dup = vetor.length - 1;
        while (dup >= 0) {
            int primeira = dup--;
            vetor[primeira] = (char) (str.charAt(primeira) ^ segredoB);
            if (dup < 0) break;
            int segunda = dup--;
            vetor[segunda] = (char) (str.charAt(segunda) ^ segredoA);
        }
        return new String(vetor);
    }

    public static String decodeXorString(String s) {
        return s;
    }
}
