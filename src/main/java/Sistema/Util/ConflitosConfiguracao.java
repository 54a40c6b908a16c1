/*
 * Detects two devices configured on the same port. Each testa call with a positive quantity
 * registers port to device in mapa; a second device on an already registered port sets critica to
 * a message naming both. verificaConflitos resets critica, runs the checks in a fixed order and
 * returns the last conflict found, or null.
 */
package Sistema.Util;

import Sistema.Model.Configuracao;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;
import Sistema.RN.VerificaTrataCancelamentoInterrompido;

import java.util.HashMap;

/**
 *
 * Classe com a finalidade de ler o arquivo de configuração e encontrar
 * conflitos na declaração de portas de alguns dispositivos. Por exemplo: Não
 * pode haver uma impressora não fiscal, um leitor de código de barras e a ecf
 * em uma mesma porta via software
 * 
 */
public class ConflitosConfiguracao {

   Configuracao configuracao;
   /**
    * Port string to the name of the first device registered on it; created once in the constructor
    * and never cleared.
    */
   HashMap<String, String> mapa;
   String critica;
   /**
    * When false the ECF is left out of the check entirely.
    */
   boolean ecfOk;

   public ConflitosConfiguracao(final Configuracao cfg, final boolean ecf) {
      configuracao = cfg;
      ecfOk = ecf;
      mapa = new HashMap<>();
   }

   public String verificaConflitos() {

      critica = null;
      if (ecfOk) {
         // The ECF always counts as one device, regardless of configuration.
         testa(1, configuracao.getString(VerificaTrataCancelamentoInterrompido.decodifica("")), IncluiFreteOutrasDespesas.decodifica(""));
      }
      // This device is checked only when the switch is exactly 1, with its own configured count as
      // quantity.
      if (configuracao.getInt(VerificaTrataCancelamentoInterrompido.decodifica("")) == 1) {
         testa(configuracao.getInt(IncluiFreteOutrasDespesas.decodifica("")),
               configuracao.getString(VerificaTrataCancelamentoInterrompido.decodifica("")),
               IncluiFreteOutrasDespesas.decodifica(""));
      }
      testa(configuracao.getInt(VerificaTrataCancelamentoInterrompido.decodifica("")),
            configuracao.getString(IncluiFreteOutrasDespesas.decodifica("")),
            VerificaTrataCancelamentoInterrompido.decodifica(""));
      int i;
      // i keeps this count for the check below, which runs only when i is exactly 1.
      if ((i = configuracao.getInt(IncluiFreteOutrasDespesas.decodifica(""))) > 1) {
         testa(i,
               configuracao.getString(VerificaTrataCancelamentoInterrompido.decodifica("")),
               IncluiFreteOutrasDespesas.decodifica(""));
      }
      if (configuracao.getInt(VerificaTrataCancelamentoInterrompido.decodifica("")) > 1
            && i == 1) {
         testa(configuracao.getInt(IncluiFreteOutrasDespesas.decodifica("")),
               configuracao.getString(VerificaTrataCancelamentoInterrompido.decodifica("")),
               IncluiFreteOutrasDespesas.decodifica(""));
      }
      testa(configuracao.getInt(VerificaTrataCancelamentoInterrompido.decodifica("")),
            configuracao.getString(IncluiFreteOutrasDespesas.decodifica("")),
            VerificaTrataCancelamentoInterrompido.decodifica(""));
      // Only the last conflict survives: each new one overwrites critica.
      return critica;
   }

   /**
    * A quantity of 0 or less means the device is absent and is ignored. On a duplicate port the
    * first device stays in the map; e.g. a printer then a scanner on one port yields prefix +
    * scanner + separator + printer. HashMap accepts a null key, so two devices with no port also
    * clash.
    */
   private void testa(final int quantidade, final String chave, final String valor) {
      if (quantidade > 0) {
         if (mapa.containsKey(chave)) {
            critica = IncluiFreteOutrasDespesas.decodifica("") 
                  + valor 
                  + VerificaTrataCancelamentoInterrompido.decodifica("") 
                  + mapa.get(chave);
         } else {
            mapa.put(chave, valor);
         }
      }
   }
}
