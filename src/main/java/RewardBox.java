/*
 * Reads one box's record from the /box_data resource into per-slot amounts, then turns them into a
 * gold total, a list of (reward-table row, amount) pairs and one display line per pair. The load
 * must run before buildRewards, since the build reads only what the load left in rewardAmounts; a
 * negative id skips the load and yields zero gold and no rewards.
 */
import java.io.InputStream;

/**
 * 宝箱
 */
public final class RewardBox {
    /**
     * Slot 0 holds gold; slot i from 1 to 49 holds the amount for row i-1 of
     * GameData.boxRewardTable.
     */
    private int[] rewardAmounts = new int[50];
    public int gold = 0;
    public int[][] rewards = null;
    public String[] rewardTexts = null;
    
    RewardBox(int box_id)
    {
        gold = 0;
        rewards = null;
        rewardTexts = null;
        if(box_id>=0)loadRewardData("/box_data", box_id);
        buildRewards();
    }

    private void buildRewards()
    {
        // Example: amounts 120, 0, 3, 0, 1 give gold 120 and rewards {1, 3}, {3, 1}; slots at zero
        // or below are dropped.
        int count = 0;
        int idx = 0;
        gold = rewardAmounts[0];
        for(int i=1;i<rewardAmounts.length;i++){
        	if(rewardAmounts[i]>0){
        		count++;
        	}
        }
        rewards = new int[count][2];
        for(int i=1;i<rewardAmounts.length;i++){
        	if(rewardAmounts[i]>0){
        		rewards[idx][0] = i-1;
        		rewards[idx][1] = rewardAmounts[i];
        		idx++;
        	}
        }
        rewardTexts = new String[rewards.length];
        for(int i=0;i<rewards.length;i++){
            // A row kind outside 0 to 3 leaves that text null.
            if(GameData.boxRewardTable[rewards[i][0]][0]==0){
            	rewardTexts[i] = "得到金钱：" + rewards[i][1];
            }
            else if(GameData.boxRewardTable[rewards[i][0]][0]==1){
            	Item reward = new Item(GameData.boxRewardTable[rewards[i][0]][1],rewards[i][1]);
            	rewardTexts[i] = "得到物品：" + reward.name + "X" + rewards[i][1];
            }
            else if(GameData.boxRewardTable[rewards[i][0]][0]==2){
            	// The Equipment is built only to read its name for the text.
            	Equipment reward = new Equipment(GameData.boxRewardTable[rewards[i][0]][1],0,rewards[i][1]);
            	rewardTexts[i] = "得到装备：" + reward.name + "X" + rewards[i][1];
            }
            else if(GameData.boxRewardTable[rewards[i][0]][0]==3){
            	rewardTexts[i] = "得到强化晶石x" + rewards[i][1];
            }
        }
    }

    /**
     * 从二进制数据中加载宝箱内容
     */
    private void loadRewardData(String path, int boxId)
    {
        InputStream in = null;
        try{
            byte[] header = new byte[2];
            byte[][] body = null; 
            in = this.getClass().getResourceAsStream(path);
            int idx = 0;
            int reward_data_idx = 0;
            
            in.read(header);

            // The two header bytes give the record count and the bytes per record; every record is
            // read so that the chosen one is in memory.
            body = new byte[header[0]][header[1]];
            for(idx=0;idx<body.length;idx++){
                in.read(body[idx]);
            }
            
            int[] raw = new int[body[boxId].length];
            for(idx=0;idx<raw.length;idx++){
            	raw[idx] = body[boxId][idx];
            }
            
            for(idx=0;idx<raw.length;idx++){
                // Bytes are signed, so a stored value above 127 comes out negative and
                // buildRewards then drops it.
                rewardAmounts[reward_data_idx] += raw[idx];
                reward_data_idx++;
            }
              
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally{
            try{
                if(in != null)in.close();
            }
            catch(Exception e){
            }
        }
    	
    }

}
