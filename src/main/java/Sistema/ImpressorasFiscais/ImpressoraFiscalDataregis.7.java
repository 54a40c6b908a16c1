package Sistema.ImpressorasFiscais;

import Sistema.JNA.DllG2_DataRegis;
import Sistema.Model.DetalheItem;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.TrataSaldoEmCaixa;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Controle de Impressora Fiscal Datarregis por meio da Dll
 */
@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class ImpressoraFiscalDataregis extends ImpressoraFiscal {

    /**
     * Dll disponibilizada pela Datarregis
     * @see Sistema.JNA.DllG2_DataRegis
     */
    private DllG2_DataRegis DLLG2;
    /**
     * Handle do ECF
     */
    private int handle;
    /**
     * Buffer para leitura dos retornos da Dll
     */
    private byte buffer[];
    /**
     * Tamanho do Buffer
     */
    private int tamBuffer;

    @Override
    public int getCCF() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            return Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
        }
        return 0;
    }

    @Override
    public int getGNF() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
            return Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")));
        }
        return 0;
    }

    @Override
    public int getGRG() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            return Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
        }
        return 0;
    }

    @Override
    public int getCDC() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            return Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
        }
        return 0;
    }

    @Override
    public int getNumeroProprietario() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            return Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
        }
        return 0;
    }

    @Override
    public int getCRO() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
            return Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")));
        }
        return 0;
    }

    @Override
    public LocalDateTime getDataHoraUltimoDocumento() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
            String data = buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""));

            DLLG2.DLLG2_LimpaParams(handle);

            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                String hora = buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""));

                return DataHoraFactory.string2LocalDateTime(data + hora, "");
            }
        }

        return null;
    }

    @Override
    public LocalDateTime getDataHoraUltimaReducaoZ() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            int crz = Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));

            DLLG2.DLLG2_LimpaParams(handle);

            // parte 1 (data)
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString("") + crz + IdentificaDadosEntrega.decodeXorString(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                String data = buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""));

                DLLG2.DLLG2_LimpaParams(handle);

                // parte 2 (hora)
                DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString("") + crz + TrataSaldoEmCaixa.decodeString(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                    String hora = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""));

                    return DataHoraFactory.string2LocalDateTime(data + hora, "");
                }
            }
        }
        return null;
    }

    @Override
    public int getStatusImpressoraFiscal() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            char estado = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).charAt(0);

            if (estado == '1') {
                return 6;
            } else {
                DLLG2.DLLG2_LimpaParams(handle);

                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                    int status = Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")));
                    if ((status & 0x80) == 0x80) {
                        return 5;
                    } else {
                        DLLG2.DLLG2_LimpaParams(handle);

                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                            char online = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).charAt(0);

                            if (online == '0') {
                                return 4;
                            } else {
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public boolean intervencaoTecnica() {
        DLLG2.DLLG2_LimpaParams(handle);

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            char itv = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).charAt(0);

            if (itv == '1') {
                return true;
            }
        }
        return false;
    }

    /**
     * Busca o retorno do comando, lendo-o no buffer
     * @param identificador Handle
     * @param campo Campo
     * @return Retorno
     */
    private String buscaRetorno(int identificador, String campo) {
        if (trataRetorno(DLLG2.DLLG2_Retorno(identificador, 0, campo, 0, buffer, tamBuffer))) {
            return getBufferString();
        }
        return "";
    }

    /**
     * Transforma o buffer de bytes da Dll em uma String
     * @return Retorno do buffer
     */
    private String getBufferString(){
        int contador = 0;
        int indice = 0;

        while (contador < tamBuffer) {
            if (buffer[indice] == 0) {
                return new String(buffer, 0, indice);
            }
            ++indice;
            contador = indice;
        }
        return "";
    }

    @Override
    public boolean isUmaDataAtoCotepe1704(){
        return false;
    }

    @Override
    public String getLetraMFAdicional() {
        String letra = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            letra = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""));
            if (letra != null && letra.length() == 21) {
                return letra.substring(20);
            }
        }

        return "";
    }

    @Override
    public LocalDateTime getDataHoraInstalacaoSB() {
        return null;
    }

    @Override
    public String getVersaoSB() {
        String retorno = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
            retorno = buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""));
        }
        return retorno;
    }

    @Override
    public void reset() {
    }

    @Override
    public Boolean arredonda() {
        return true;
    }

    @Override
    public boolean isSangriaSuprimentoInterno() {
        return false;
    }

    @Override
    public boolean permiteCancelarDescontoItem() {
        return true;
    }

    @Override
    public boolean permiteCancelarAcrescimoItem() {
        return true;
    }

    @Override
    public boolean acrescimoItem(DetalheItem detalhe) {
        boolean acresIt = false;
        Item item = detalhe.getItem();

        if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
            String acrescimo = decimalFormat[2].format(item.getAcrescimoItem());
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 0);
            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), acrescimo, 6); // valor
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), String.valueOf(item.getItemEcf()), 4); // indice do item
            acresIt = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
            atualizaTotalizadoresCupomFiscal();

        }

        return acresIt;
    }

    @Override
    public boolean cancelaAcrescimoItem(DetalheItem detalhe) {
        boolean acresCan = false;
        Item item = detalhe.getItem();

        if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
            String acrescimo = decimalFormat[2].format(item.getAcrescimoItem());
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 0);
            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), acrescimo, 6); // valor
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), String.valueOf(item.getItemEcf()), 4); // indice do item
            acresCan = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));
            atualizaTotalizadoresCupomFiscal();
        }

        return acresCan;
    }

    @Override
    public boolean defineRelatorioGerencial(int indice, String descricao) {
        boolean retorno;

        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), Integer.toString(indice), 0);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), descricao, 7); // descricao
        retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")));

        return retorno;
    }

    @Override
    public boolean defineAliquota(BigDecimal aliquotaICMS, boolean arredondamento) {
        boolean dfAliq = false;
        String arred = arredondamento ? "" : "";

        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), arred, 0); // arredondamento
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), decimalFormat[2].format(aliquotaICMS), 6);
        dfAliq = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));

        return dfAliq;
    }

    @Override
    public boolean defineMeioPagamento(int indice, String descricao, boolean tef) {
        boolean defPg;
        String valorTef = tef ? "" : "";

        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), Integer.toString(indice), 0);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), descricao, 7); // descricao
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), valorTef, 0); // tef
        defPg = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")));

        return defPg;
    }
}
