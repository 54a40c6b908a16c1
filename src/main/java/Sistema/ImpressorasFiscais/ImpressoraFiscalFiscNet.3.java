package Sistema.ImpressorasFiscais;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.JNA.DllG2;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public abstract class ImpressoraFiscalFiscNet extends ImpressoraFiscal {
    protected DllG2 DLLG2 = DllG2.INSTANCE;
    protected int handle;

    @Override
    public int getTipoDocumentoAberto() {
        int tipo = 0;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
            switch (tipo = Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")))){
                case 3: //pagamento aberto
                    return 1;
                case 4:     //fechado
                case 5:     //relatorio gerencial
                case 6:     //fita detalhe
                case 14:    //cupom vinculado
                    return 2;
                case 12:    //cupom sangria
                case 13:    //cupom suprimento
                    return 3;
                case 15:    //item nao fiscal
                    return 4;
            }
        return tipo;
    }

    @Override
    public int getStatusImpressoraFiscal() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            if (buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")).charAt(0) == '1')    //sem papel, erro irrecuperavel
                return 6;
            else {
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString(""))))
                    if ((Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))) & 128) == 128)       //documento aberto
                        return 5;
                    else {
                        DLLG2.DLLG2_LimpaParams(handle);
                        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
                            if (buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText("")).charAt(0) == '0') //cupom aberto
                                return 4;
                            return 1; //status ok
                        }
                        return 0;
                    }
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int getStatusPapel() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            if (Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))) == 1) //acabando papel, sinalizado
                return 2;
            else {
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
                    if (Util.string2int(buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""))) == 1) //sem papel
                        return 1;
                    return 0; //ok
                }
                return 4;  //erro ao retornar sem papel
            }

        }
        return 4; //erro ao verificar se acabando papel
    }

    @Override
    public int getCOO(int acrescimo) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            int coo = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
            if (acrescimo == 1)
                coo++;
            return coo;
        }
        return 0;
    }

    @Override
    public LocalDate getDataMovimento() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
            return DataHoraFactory.string2LocalDate(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")), "");
        return null;
    }

    @Override
    public LocalDateTime getDataHora() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            String data = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
                String hora = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
                return DataHoraFactory.string2LocalDateTime(new StringBuilder().insert(0, data).append(hora).toString(), "");
            }
        }
        return null;
    }

    @Override
    public LocalDateTime getDataHoraUltimoDocumento() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            String data = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), MotivoCancelamentoHelper.decodeXorText(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
                String hora = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
                return DataHoraFactory.string2LocalDateTime(new StringBuilder().insert(0, data).append(hora).toString(), "");
            }
        }
        return null;
    }

    @Override
    public LocalDateTime getDataHoraUltimaReducaoZ() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            int hoje = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
            DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), new StringBuilder().insert(0, LoginSelfCheckout.decodeXorString("")).append(hoje).append(MotivoCancelamentoHelper.decodeXorText("")).toString(), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
                    String data = buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), new StringBuilder().insert(0, MotivoCancelamentoHelper.decodeXorText("")).append(hoje).append(LoginSelfCheckout.decodeXorString("")).toString(), 7);
                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
                        String hora = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
                        return DataHoraFactory.string2LocalDateTime(new StringBuilder().insert(0, data).append(hora).toString(), "");
                    }
                }
        }
        return null;
    }

    @Override
    public BigDecimal getGrandeTotal() {
        BigDecimal gt = BigDecimal.ZERO;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            gt = Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")).replace(MotivoCancelamentoHelper.decodeXorText(""), ""));
        }
        return gt;
    }

    @Override
    public String getCNPJPropriatario() {
        String cnpj = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            cnpj = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
        }
        return cnpj;
    }

    @Override
    public String getNomeProprietario() {
        String nome = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            nome = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
        }
        return nome;
    }

    @Override
    public int getNumeroProprietario() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            return Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
        }
        return 0;
    }

    @Override
    public Integer getNumeroLoja() {
        Integer numloja = 1;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            numloja = Util.string2int(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")));
        }
        return numloja;
    }

    @Override
    public String getModelo() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
            return buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
        return null;
    }

    @Override
    public String getFabricante() {
        String fabricante = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")))) {
            fabricante = buscaRetorno(handle, LoginSelfCheckout.decodeXorString(""));
        }
        return fabricante;
    }

    @Override
    public BigDecimal getValorCupom() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), LoginSelfCheckout.decodeXorString(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
            return Util.string2BigDecimal(buscaRetorno(handle, LoginSelfCheckout.decodeXorString("")), 2);
        return null;
    }

}
