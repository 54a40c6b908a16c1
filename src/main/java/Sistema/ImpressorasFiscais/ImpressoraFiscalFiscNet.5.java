package Sistema.ImpressorasFiscais;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.JNA.DllG2;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public abstract class ImpressoraFiscalFiscNet extends ImpressoraFiscal {


	protected int handle;
	
	protected DllG2 DLLG2 = DllG2.INSTANCE;
	
	@Override
	public boolean imprimeLeituraX() {
		DLLG2.DLLG2_DefineTimeout(handle, 1200);
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), getPdvControl().getUsuario().getCodigo(), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
		{
			posicionaPapel();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean imprimeReducaoZ() {
		boolean retorno = false;
		DLLG2.DLLG2_DefineTimeout(handle, 3600);
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), getPdvControl().getUsuario().getCodigo(), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
		{
			retorno = true;
			posicionaPapel();
		}
		return retorno;
	}
	
	@Override
	public boolean imprimeSangriaSuprimento(String documento, boolean ehSuprimento, String descricaoSangriaSuprimento,
			String observacaoSangriaSuprimento, DetalhePagamento detalhePagamento) {
		boolean retorno = false;
		if (abreCupomNaoFiscal()) {
			if (!ehSuprimento) {
				retorno = registraItemNaoFiscal(descricaoSangriaSuprimento, detalhePagamento.getPagamento().getValorTotal(), getPdvControl().getConfiguracao().getString(LoginSelfCheckout.decodeXorString("")));
			} else {
				retorno = registraItemNaoFiscal(descricaoSangriaSuprimento, detalhePagamento.getPagamento().getValorTotal(), getPdvControl().getConfiguracao().getString(MotivoCancelamentoHelper.decodeXorText("")));
			}
			if (retorno) {
				boolean modoCaixa = getPdvControl().getConfiguracao().getInt(LoginSelfCheckout.decodeXorString(""), 0) == 1;
				if ((ehSuprimento && modoCaixa) || (!ehSuprimento)) {
					retorno = efetuaPagamento(false, detalhePagamento);
				}
				if (retorno) {
					DLLG2.DLLG2_LimpaParams(handle);
					if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
					{
						posicionaPapel();
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean acrescimoItem(DetalheItem detalheItem) {
		Item item = detalheItem.getItem();
	    boolean retorno = false;
	    if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
	    	String acrescimo = decimalFormat[2].format(item.getAcrescimoItem());
		    DLLG2.DLLG2_LimpaParams(handle);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 0);
		    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), acrescimo, 6);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), String.valueOf(item.getItemEcf()), 4);
		    retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
		    atualizaTotalizadoresCupomFiscal();
	    }
	    return retorno;
	}

	@Override
	public boolean cancelaAcrescimoItem(DetalheItem detalheItem) {
		Item item = detalheItem.getItem();
	    boolean retorno = false;
	    if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
	    	String acrescimo = decimalFormat[2].format(item.getAcrescimoItem());
		    DLLG2.DLLG2_LimpaParams(handle);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 0);
		    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), acrescimo, 6);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), String.valueOf(item.getItemEcf()), 4);
		    retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
		    atualizaTotalizadoresCupomFiscal();
	    }
	    return retorno;
	}
	
	@Override
	public boolean descontoItem(Item item) {
	    boolean retorno = false;
	    String desconto = LoginSelfCheckout.decodeXorString("") + decimalFormat[2].format(item.getDescontoItem());
    	if(item.getDescontoItem().compareTo(BigDecimal.ZERO) > 0) {
    		DLLG2.DLLG2_LimpaParams(handle);
    		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 0);
    		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), desconto, 6);
    		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), String.valueOf(item.getItemEcf()), 4);
    		retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
    	    atualizaTotalizadoresCupomFiscal();
    	}
	    return retorno;
	}

	@Override
	public boolean cancelaDescontoItem(DetalheItem detalheItem) {
		Item item = detalheItem.getItem();
	    boolean retorno = false;
	    String desconto = MotivoCancelamentoHelper.decodeXorText("") + decimalFormat[2].format(item.getDescontoItem());
	    if (item.getDescontoItem().compareTo(BigDecimal.ZERO) > 0) {
	    	DLLG2.DLLG2_LimpaParams(handle);
	    	DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 0);
	    	DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), desconto, 6);
	    	DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), String.valueOf(item.getItemEcf()), 4);
		    retorno = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
	    	atualizaTotalizadoresCupomFiscal();
        }
	    return retorno;
	}
	
	@Override
	public boolean cancelaItem(DetalheItem detalheItem) {
	    boolean retorno = false;
	    DLLG2.DLLG2_LimpaParams(handle);
	    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), Integer.toString(detalheItem.getItem().getItemEcf().intValue()), 4);
	    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
	    {
	    	atualizaTotalizadoresCupomFiscal();
	    	retorno = true;
	    }
	    return retorno;
	}

	@Override
	public boolean vendeItem(DetalheItem detalheItem) {
	    boolean retorno = false;
	    Item item = detalheItem.getItem();
	    ProdutoPdv produto = detalheItem.getProduto();
	    String aliqRef;
	    if((aliqRef = getCodigoTotalizadorImposto(produto)) != null)
	    {
	    	BigDecimal preco = produto.getPreco();
	    	BigDecimal desconto = item.getDescontoItemMaisPromocao();
	    	BigDecimal acrescimo = item.getAcrescimoItem();
	    	BigDecimal quant = item.getQuantidade();
		    int qtdcasasunidade = produto.getCasasDecimaisUnidade();
		    int qtdcasaspreco = produto.getCasasDecimaisPreco();
		    String qtd = decimalFormat[qtdcasasunidade].format(quant);
		    String vlrunit = decimalFormat[qtdcasaspreco].format(preco);
		    DLLG2.DLLG2_DefineTimeout(handle, 60);
		    DLLG2.DLLG2_LimpaParams(handle);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), aliqRef, 4);
		    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), produto.getCodigoVendavel(getPdvControl()), 7);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), Util.removerAcentosPdv(detalheItem.getDescricao()), 7);
		    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), vlrunit, 6);
		    DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), qtd, 6);
		    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), produto.getUnidade3Chars(), 7);
		    if (produto.isTruncar())
		    {
		    	DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 4);
		    }
		    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText(""))))
		    {
		    	String descontoitem = null;
		    	if (desconto.compareTo(BigDecimal.ZERO) > 0) {
		    		descontoitem = LoginSelfCheckout.decodeXorString("") + decimalFormat[2].format(desconto);
		    		DLLG2.DLLG2_LimpaParams(handle);
		    		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), "", 0);
		    		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), descontoitem, 6);
		    		trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, MotivoCancelamentoHelper.decodeXorText("")));
		    	}
		    	String acrescimoitem = null;
		    	if (acrescimo.compareTo(BigDecimal.ZERO) > 0) {
		    		acrescimoitem = decimalFormat[2].format(acrescimo);
		    		DLLG2.DLLG2_LimpaParams(handle);
		    		DLLG2.DLLG2_AdicionaParam(handle, LoginSelfCheckout.decodeXorString(""), "", 0);
		    		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), acrescimoitem, 6);
		    		trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
		    	}
			    atualizaTotalizadoresCupomFiscal();
			    retorno = true;
		    }
	    }
	    return retorno;
	}

	@Override
	public boolean efetuaPagamento(boolean parcial, DetalhePagamento detalhePagamento) {
	    DLLG2.DLLG2_LimpaParams(handle);
	    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), Integer.toString(detalhePagamento.getFinalizador().getFinalizadorImpressoraFiscal()), 4);
	    DLLG2.DLLG2_AdicionaParam(handle, "", decimalFormat[2].format(detalhePagamento.getValorLancado()), 6);
	    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
	public boolean usaCupomVinculado(String cuponsVinculados) {
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), cuponsVinculados, 7);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
	public boolean fechaCupomVinculado() {
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), getPdvControl().getUsuario().getCodigo(), 7);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
	public boolean abreRelatorioGerencial(String tipoRelatorio) {
	    DLLG2.DLLG2_LimpaParams(handle);
	    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), tipoRelatorio, 4);
	    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
	public boolean usaRelatorioGerencial(String linhas) {
	    DLLG2.DLLG2_LimpaParams(handle);
	    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), linhas, 7);
	    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}

	@Override
	public boolean fechaRelatorioGerencial() {
	    DLLG2.DLLG2_LimpaParams(handle);
	    DLLG2.DLLG2_AdicionaParam(handle, MotivoCancelamentoHelper.decodeXorText(""), getPdvControl().getUsuario().getCodigo(), 7);
	    return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, LoginSelfCheckout.decodeXorString("")));
	}



	
	
}
