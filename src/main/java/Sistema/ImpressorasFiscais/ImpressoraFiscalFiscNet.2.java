package Sistema.ImpressorasFiscais;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.JNA.DllG2;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.Util.INIFile;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.time.LocalDate;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public abstract class ImpressoraFiscalFiscNet extends ImpressoraFiscal {

    protected DllG2 DLLG2 = DllG2.INSTANCE;

    protected int handle;

    @Override
    public boolean avancaPapel() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            MotivoCancelamentoHelper.decodeXorText(""),
            LoginSelfCheckout.decodeXorString(""),
            4);
        DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""));
        return true;
    }

    @Override
    public boolean imprimeCheque(BigDecimal valor, LocalDate data, String chave, String cheque,
                                 String favorecido, String cidade) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
        INIFile f = new INIFile(MotivoCancelamentoHelper.decodeXorText(""));
        String sValor = Util.formataNumero(valor, LoginSelfCheckout.decodeXorString(""), 2);
        String sData = Util.formataDataHora(data, "");
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), favorecido, 7);
        // Data
        DLLG2.DLLG2_AdicionaParam(handle, "", sData, 2);
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), cheque, 7);
        // Each following field is read from the INI entry of the given key, with a default when empty
        String config1 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param1 = !config1.isEmpty() ? config1 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param1, 4);
        String config2 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param2 = !config2.isEmpty() ? config2 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param2, 4);
        String config3 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param3 = !config3.isEmpty() ? config3 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param3, 4);
        String config4 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param4 = !config4.isEmpty() ? config4 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param4, 4);
        String config5 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param5 = !config5.isEmpty() ? config5 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param5, 4);
        String config6 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param6 = !config6.isEmpty() ? config6 : "";
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param6, 4);
        String config7 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param7 = !config7.isEmpty() ? config7 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param7, 4);
        String config8 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param8 = !config8.isEmpty() ? config8 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param8, 4);
        String config9 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param9 = !config9.isEmpty() ? config9 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param9, 4);
        String config10 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param10 = !config10.isEmpty() ? config10 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param10, 4);
        String config11 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param11 = !config11.isEmpty() ? config11 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param11, 4);
        String config12 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param12 = !config12.isEmpty() ? config12 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param12, 4);
        String config13 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param13 = !config13.isEmpty() ? config13 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param13, 4);
        String config14 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param14 = !config14.isEmpty() ? config14 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param14, 4);
        String config15 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param15 = !config15.isEmpty() ? config15 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param15, 4);
        String config16 = f.getStringProperty(chave, MotivoCancelamentoHelper.decodeXorText(""));
        String param16 = !config16.isEmpty() ? config16 : LoginSelfCheckout.decodeXorString("");
        DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), param16, 4);
        String config17 = f.getStringProperty(chave, LoginSelfCheckout.decodeXorString(""));
        String param17 = !config17.isEmpty() ? config17 : MotivoCancelamentoHelper.decodeXorText("");
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), param17, 4);
        DLLG2.DLLG2_AdicionaParam(handle, "", sValor, 6);
        int ret = DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""));
        if (trataRetorno(ret)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String iniciaLeituraCMC7() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
                LoginSelfCheckout.decodeXorString("")))) {
            return buscaRetorno(handle, MotivoCancelamentoHelper.decodeXorText(""));
        } else {
            return "";
        }
    }

    @Override
    public void expulsaCheque() {
        DLLG2.DLLG2_LimpaParams(handle);
        trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
    }

    @Override
    public boolean autenticar(String senha) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            MotivoCancelamentoHelper.decodeXorText(""),
            getPdvControl().getUsuario().getCodigo(),
            7);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            senha,
            7);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
            MotivoCancelamentoHelper.decodeXorText("")));
    }

    @Override
    public boolean isHorarioVerao() {
        boolean retorno = false;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            "", 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
            MotivoCancelamentoHelper.decodeXorText("")))) {
            retorno = buscaRetorno(handle,
                LoginSelfCheckout.decodeXorString("")).charAt(0) == '1';
        }
        return retorno;
    }

    @Override
    public boolean setHorarioVerao(boolean bDst) {
        DLLG2.DLLG2_LimpaParams(handle);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
            MotivoCancelamentoHelper.decodeXorText("")));
    }

    @Override
    public String getNumeroSerie() {
        String serieRetorno;
        // Limpa os parametros
        DLLG2.DLLG2_LimpaParams(handle);
        // Adiciona os parametros
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
            LoginSelfCheckout.decodeXorString("")))) {
            serieRetorno = buscaRetorno(handle,
                MotivoCancelamentoHelper.decodeXorText(""));
            serieRetorno = Util.left(serieRetorno, 20);
            if (!Character.isDigit(serieRetorno.charAt(serieRetorno.length() - 1))) {
                serieRetorno = Util.left(serieRetorno, serieRetorno.length() - 1);
            }
        } else {
            return null;
        }
        return serieRetorno;
    }

    @Override
    public String getLetraMFAdicional() {
        // Limpa os parametros
        DLLG2.DLLG2_LimpaParams(handle);
        // Adiciona os parametros
        DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            // Captura o retorno
            String letra;
            letra  = buscaRetorno(handle,
                MotivoCancelamentoHelper.decodeXorText(""));
            if (!Character.isDigit(letra.charAt(letra.length() - 1))) {
                char[] magic = {letra.charAt(letra.length() - 1)};
                return new String(magic);
            }
        }
        return "";
    }

    @Override
    public Integer getNumeroEquipamento() {
        Integer numero = -1;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle,
            LoginSelfCheckout.decodeXorString("")))) {
            numero = Integer.valueOf(buscaRetorno(handle,
                MotivoCancelamentoHelper.decodeXorText("")));
        }
        return numero;
    }

    @Override
    public int getTipoDocumentoFechado() {
        int tipoDocumento = 0;
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle,
            LoginSelfCheckout.decodeXorString(""),
            MotivoCancelamentoHelper.decodeXorText(""),
            7
        );
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")))) {
            tipoDocumento = Util.string2int(buscaRetorno(handle,
                MotivoCancelamentoHelper.decodeXorText("")));
            // Maps the printer's document code to the internal document type
            switch (tipoDocumento) {
                case 3:
                    return 1;
                case 12:
                case 13:
                    return 3;
                case 4:
                case 5:
                case 6:
                case 14:
                    return 2;
                case 15:
                    return 4;
                default:
                    break;
            }
        }
        return tipoDocumento;
    }

}
