package Sistema.ImpressorasFiscais;

import Sistema.Control.EcfIndisponivelAcao;
import Sistema.JNA.DLLG2_Gerador;
import Sistema.JNA.DllG2_DataRegis;
import Sistema.Model.DadosCliente;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalhePagamento;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.TrataSaldoEmCaixa;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class ImpressoraFiscalDataregis extends ImpressoraFiscal {
    private DllG2_DataRegis DLLG2;
    private int handle;
    private String portaSerial;

    @Override
    public String getModelo() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), IdentificaDadosEntrega.decodifica(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
            return buscaRetorno(handle, IdentificaDadosEntrega.decodifica(""));
        } else {
            return null;
        }
    }

    @Override
    public BigDecimal getValorCupom() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), IdentificaDadosEntrega.decodifica(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
            return Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodifica("")), 2);
        } else {
            return null;
        }
    }

    @Override
    public boolean subtotalizaCupomFiscal(OperacaoContexto contexto) {
        BigDecimal valor;
        if ((valor = contexto.getTotalizadores().getValorAcrescimosDescontosSubtotal()).compareTo(BigDecimal.ZERO) == 0) {
            return true;
        }
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), "", 0);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), decimalFormat[2].format(valor), 6);
        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    @Override
    public boolean efetuaPagamento(boolean emitirTroco, DetalhePagamento detalhe) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), Integer.toString(detalhe.getFinalizador().getFinalizadorImpressoraFiscal()), 4);
        DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(detalhe.getValorLancado()), 6);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    @Override
    public boolean fechaCupomFiscal(OperacaoContexto cupom) {
        boolean erro;

        DLLG2.DLLG2_LimpaParams(handle);

        String[] mensagem = new MensagemCupomFiscal().getMensagemCupomFiscal();

        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), getMensagemCupom(mensagem), 7);
        if (erro = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
            DadosCliente dadosCliente = getClienteOuConsumidorIdentificado(cupom);

            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), dadosCliente.getEndereco(), 7);
            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), dadosCliente.getDocumento(), 7);
            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), dadosCliente.getNome(), 7);
            if (erro = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), getPdvControl().getUsuario().getCodigo(), 7);
                erro = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
            }
        }

        return erro;
    }

    private String getMensagemCupom(String[] mensagem) {
        String retorno = "";
        int numLinha = 0;

        // Junta as linhas preenchidas da mensagem, no máximo sete
        for (int i = 0; i < 7 && mensagem[i] != null; i++) {
            numLinha++;

            if (numLinha > 1) {
                retorno = retorno + IdentificaDadosEntrega.decodifica("");
            }

            retorno = retorno + mensagem[i];
        }

        return trataFonte(retorno);
    }

	@Override
	public String trataFonte(String data) {
		data = data.replace(TrataSaldoEmCaixa.decodifica(""), "");
		data = data.replace(IdentificaDadosEntrega.decodifica(""), "");
		data = data.replace(TrataSaldoEmCaixa.decodifica(""), "");
		return data;
	}

    @Override
    public boolean abreCupomVinculado(DetalhePagamento pagamento) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), Integer.toString(pagamento.getFinalizador().getFinalizadorImpressoraFiscal()), 9);
        DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(pagamento.getValorLancado()), 6);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    @Override
    public boolean usaCupomVinculado(String texto) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), texto, 7);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    @Override
    public boolean fechaCupomVinculado() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), getPdvControl().getUsuario().getCodigo(), 7);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    @Override
    public boolean abreRelatorioGerencial(String identificador) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), identificador, 4);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    @Override
    public boolean usaRelatorioGerencial(String texto) {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), texto, 7);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    @Override
    public boolean fechaRelatorioGerencial() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), getPdvControl().getUsuario().getCodigo(), 7);

        return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
    }

    @Override
    public boolean cortaPapel() {
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 4);
        DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""));

        return true;
    }

    @Override
    public boolean getCupomVinculadoPendente() {
        return false;
    }

    @Override
    public boolean ativaLog(boolean flag) {
        if (flag) {
            String url = IdentificaDadosEntrega.decodifica("") + Util.formataDataHora(DataHoraFactory.getData(), "") + TrataSaldoEmCaixa.decodifica("");

            DLLG2.DLLG2_SetaArquivoLog(url);
        }

        return flag;
    }

    @Override
    public boolean capturaDadosAntesReducaoZ() {
        return true;
    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        return ConvenioIcmsEcf.MFD_85_01;
    }

    /**
     * @param tipoAto 0 = período da MFD, 1 = período da MF, outro valor = período completo.
     */
    @Override
    public boolean geraAtoCotepe1704PorData(int tipoAto, LocalDate dataInicial, LocalDate dataFinal, String destino) {
        boolean retorno = true;
        int codigo = 0;
        String inicio = Util.formataDataHora(dataInicial, "");
        String fim = Util.formataDataHora(dataFinal, "");
        String modelo;

        modelo = getModelo();
        finaliza();

        if (tipoAto == 0) {
            codigo = DLLG2_Gerador.INSTANCE.Gera_AtoCotepe1704_Periodo_MFD(portaSerial, modelo, destino, inicio, fim);
        } else if (tipoAto == 1) {
            codigo = DLLG2_Gerador.INSTANCE.Gera_AtoCotepe1704_Periodo_MF(portaSerial, modelo, destino, inicio, fim);
        } else {
            codigo = DLLG2_Gerador.INSTANCE.Gera_AtoCotepe1704_Periodo(portaSerial, modelo, destino, inicio, fim);

            int inicioNomeArquivoRim;
            if ((inicioNomeArquivoRim = destino.lastIndexOf(IdentificaDadosEntrega.decodifica(""))) > -1) {
                String nome = destino.substring(0, inicioNomeArquivoRim);

                Util.excluirArquivo(new File(nome + TrataSaldoEmCaixa.decodifica("")));
                Util.excluirArquivo(new File(nome + IdentificaDadosEntrega.decodifica("")));
                Util.excluirArquivo(new File(nome + TrataSaldoEmCaixa.decodifica("")));
            }
        }

        if (codigo == 0) {
            retorno = true;
        } else {
            retorno = false;
            mensagemErro = IdentificaDadosEntrega.decodifica("") + codigo;
        }

        if (!reinicializa()) {
            getPdvControl().executaAcao(new EcfIndisponivelAcao());
        }

        return retorno;
    }

    /**
     * @param origem 1 = gerar por CRZ, outro valor = gerar por COO
     */
    @Override
    public boolean geraAtoCotepe1704PorCOO(int origem, int cooInicial, int cooFinal, String destino) {

        if (origem == 1) {
            return geraAtoCotepeCOOPesquisado(origem, cooInicial, cooFinal, destino);

        } else {
            boolean retorno = true;
            int codigo = 0;
            String modelo = getModelo();
            finaliza();

            codigo = DLLG2_Gerador.INSTANCE.Gera_PAF(portaSerial, modelo, destino, Integer.toString(cooInicial), Integer.toString(cooFinal));

            if (codigo == 0) {
                retorno = true;
            } else {
                retorno = false;
                mensagemErro = TrataSaldoEmCaixa.decodifica("") + codigo;
            }

            if (!reinicializa()) {
                getPdvControl().executaAcao(new EcfIndisponivelAcao());
            }

            return retorno;
        }
    }

    @Override
    public boolean geraAtoCotepe1704PorCRZ(int i, int j, String destino) {
        return geraAtoCotepe1704PorCOO(1, i, j, destino);
    }

    @Override
    public String getFabricante() {
        String retorno = "";
        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica(""), 7);
        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica("")))) {
            retorno = buscaRetorno(handle, TrataSaldoEmCaixa.decodifica(""));
        }
        return retorno;
    }

    @Override
    public DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
        DadosUltimaReducaoZ dadosReducao = new DadosUltimaReducaoZ();
        int crz;

        DLLG2.DLLG2_LimpaParams(handle);
        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 7);

        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
            dadosReducao.setCrz(crz = Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodifica(""))));
            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), IdentificaDadosEntrega.decodifica("") + crz + TrataSaldoEmCaixa.decodifica(""), 7);
            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica("")))) {
                dadosReducao.setCro(Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodifica(""))));
                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica("") + crz + IdentificaDadosEntrega.decodifica(""), 7);
                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
                    dadosReducao.setVendaBruta(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodifica("")).replace(TrataSaldoEmCaixa.decodifica(""), "")));
                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 7);
                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")))) {
                        dadosReducao.setCroAtual(Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodifica(""))));
                    }
                }
            }
        }

        return dadosReducao;
    }
}
