/*
 * Rewrites a client TEF INI file from PDV settings. configurar reads the enabled-transactions
 * entry and splits it into an ordered set. It adds or removes the digital-wallet pair and the
 * promotional-rescue code according to configuration, joins the set back and writes it. It then
 * writes the port, one configuration string and the habilitaRedeDotz value, and saves once. The
 * contaCorrenteConfigurada field is set at the start of configurar and read by the wallet step, so
 * that step depends on configurar running first.
 */
package Sistema.Tef;

import Sistema.Control.PdvControl;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.Operacao.VendeItem;
import Sistema.RN.RateioOperacao;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.util.Util;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

class ConfiguradorCliSitefIni {
    private static final String VENDA_CARTEIRA_DIGITAL = "";
    private static final String CANCELAMENTO_CARTEIRA_DIGITAL = "";
    private static final String RESGATE_PLATAFORMA_PROMOCIONAL = "";
    private PdvControl pc = PdvControl.getPdvControl();
    private boolean contaCorrenteConfigurada;

    public void configurar(boolean contaCorrenteConfigurada) {
        this.contaCorrenteConfigurada = contaCorrenteConfigurada;

        INIFile arquivoIni = new INIFile(RateioOperacao.decodeString(""));

        String textoTransacoesHabilitadas = arquivoIni.getStringProperty(
                VendeItem.unscrambleText(""),
                RateioOperacao.decodeString(""));

        // LinkedHashSet drops repeated codes and keeps first-seen order. Adding a code that is
        // already present leaves it in place, and new codes land at the end of the joined string.
        Set<String> transacoes = toHashSet(textoTransacoesHabilitadas);
        configurarTransacoesCarteiraDigital(transacoes);
        configurarTransacoesCieloPremia(transacoes);

        String ini = String.join(VendeItem.unscrambleText(""), transacoes);

        arquivoIni.setStringProperty(VendeItem.unscrambleText(""),
                RateioOperacao.decodeString(""), ini, null);

        arquivoIni.setStringProperty(RateioOperacao.decodeString(""),
                VendeItem.unscrambleText(""), getPorta(), null);

        arquivoIni.setStringProperty(RateioOperacao.decodeString(""),
                VendeItem.unscrambleText(""),
                pc.getConfiguracao().getString(RateioOperacao.decodeString("")), null);

        arquivoIni.setStringProperty(VendeItem.unscrambleText(""),
                RateioOperacao.decodeString(""), habilitaRedeDotz(), null);

        arquivoIni.save();
    }

    /**
     *  Caso seja passada uma config diferente da esperada deve ser removida do list
     *
     */
    private void configurarTransacoesCieloPremia(Set<String> transacoes) {
        int cieloPremiaAtivo = pc.getConfiguracao().getInt(VendeItem.unscrambleText(""), 0);

        // A value of 0, which is also the default when the key is absent, adds the rescue code.
        // Any other value, such as 1 or 2, removes it.
        if (cieloPremiaAtivo == 0)
            transacoes.add(RESGATE_PLATAFORMA_PROMOCIONAL);
        else
            transacoes.remove(RESGATE_PLATAFORMA_PROMOCIONAL);
    }

    /**
     *  Caso seja passada uma config diferente da esperada deve ser removida do list
     *
     */
    private void configurarTransacoesCarteiraDigital(Set<String> transacoes) {
        int habilitarModalidadeCarteira =
                pc.getConfiguracao().getInt(RateioOperacao.decodeString(""), 0);

        // Both conditions must hold. With the setting at 1 but no current account configured, or
        // with any value other than 1, both wallet codes are removed; removing an absent code
        // changes nothing.
        if (habilitarModalidadeCarteira == 1 && contaCorrenteConfigurada) {
            transacoes.add(VENDA_CARTEIRA_DIGITAL);
            transacoes.add(CANCELAMENTO_CARTEIRA_DIGITAL);
        } else {
            transacoes.remove(VENDA_CARTEIRA_DIGITAL);
            transacoes.remove(CANCELAMENTO_CARTEIRA_DIGITAL);
        }
    }

    private Set<String> toHashSet(String itensConcatenados) {
        // Null or empty text yields an empty mutable set, so the add and remove steps still work.
        if (Util.stringNullOrEmpty(itensConcatenados)) {
            return new LinkedHashSet<>();
        }

        return Arrays.stream(itensConcatenados.split(VendeItem.unscrambleText("")))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private String getPorta(){
    	
    	String enderecoTefPdv = pc.getConfiguracao().getString(RateioOperacao.decodeString(""));
    	
        // On Linux the prefix handling below is skipped.
        if (Util.isLinux())
        	return convertePortalSerial(enderecoTefPdv);
        
        // A null address throws here. When the prefix matches, the first three characters are
        // dropped and the rest goes to Util.zeroEsquerda with width 2.
        if(enderecoTefPdv.startsWith(VendeItem.unscrambleText(""))){
        	
        	enderecoTefPdv = enderecoTefPdv.substring(3);
        	enderecoTefPdv = Util.zeroEsquerda(enderecoTefPdv, 2);
        	
        }
        return enderecoTefPdv;
    }

    private String convertePortalSerial(String enderecoTefPdv){
        if(Util.isLinux()){
            //resgato o ultimo digito
            int ultimoDigitoUsbPortal = Util.string2int(enderecoTefPdv.substring(enderecoTefPdv.length() - 1));

            //diminuo 1 e concateno com o prefixo da porta
            String portaUSB = ultimoDigitoUsbPortal - 1 + "";
            StringBuilder enderecoTefPdvUsb = new StringBuilder().insert(0, RateioOperacao.decodeString("")).append(portaUSB);
            enderecoTefPdv = enderecoTefPdvUsb.toString();
        }
        return enderecoTefPdv;
    }

	private String habilitaRedeDotz() {
		// anyMatch stops at the first finalizer from getFinalizadores(pc, false) whose
		// isResgateDotz is true.
		boolean redeAssociada = (FinalizadorPdv.getFinalizadores(pc, false).stream().anyMatch(FinalizadorPdv::isResgateDotz));
		
		if(redeAssociada){
			return "";
		}else{
			return ""; 
		}
	}

}
